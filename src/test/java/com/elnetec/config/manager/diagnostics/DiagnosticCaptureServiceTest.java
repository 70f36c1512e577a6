/*
 * Checks DiagnosticCaptureService with AppLog. Starting it puts the service in the foreground with
 * a notification, and that notification's stop action ends the capture. The shared file holds only
 * lines logged after the start. The notification text follows the language stored in
 * config_manager preferences ahead of the device locale. AppLog.logFile is static and outlives
 * each test, so the @After hook resets it.
 */
package com.elnetec.config.manager.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.logging.AppLog;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticCaptureServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeLog() {
        // Unsets the static log file so later tests do not log into this test's temporary folder;
        // the info call then runs with no file set.
        AppLog.logFile = null;
        AppLog.info("Test", "closed");
    }

    @Test
    public void captureShowsItsNotificationAndStopSharesWhatWasLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLog.logFile = new File(folder.getRoot(), "app.log");
        // Logged before the capture starts, so the exported file must leave it out.
        AppLog.info("Test", "before the capture");

        DiagnosticCaptureService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        // start() only sends the intent; the test builds the service from that intent and runs its
        // start command by hand with start id 1.
        ServiceController<DiagnosticCaptureService> controller = Robolectric.buildService(DiagnosticCaptureService.class, started).create().startCommand(0, 1);
        DiagnosticCaptureService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The app's language (zh-CN until one is chosen), not the system's English.
        assertEquals("停止并导出", notification.actions[0].title.toString());
        AppLog.warn("Test", "during the capture");

        // The notification's stop action ends the capture and shares the file.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI path begins with /cache/; dropping those 7 characters leaves the file's path
        // under the app's cache directory.
        assertTrue(uri.toString(), uri.getPath().startsWith("/cache/"));
        String text = new String(Files.readAllBytes(new File(app.getCacheDir(), uri.getPath().substring(7)).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("WARN Test: during the capture"));
        assertFalse(text, text.contains("before the capture"));
        // The toast is checked after idling the main looper, so anything posted to it has run.
        ShadowLooper.idleMainLooper();
        assertEquals("诊断日志已导出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chosenLanguageOutranksTheSystemOne() {
        // The device qualifiers are zh-rCN, yet the stored en should decide the notification
        // title.
        RuntimeEnvironment.getApplication().getSharedPreferences("config_manager", 0).edit().putString("language", "en").commit();
        DiagnosticCaptureService service = Robolectric.buildService(DiagnosticCaptureService.class).create().startCommand(0, 1).get();
        assertEquals("Recording a diagnostics log", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
