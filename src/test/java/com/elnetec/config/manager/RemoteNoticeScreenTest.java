/*
 * Checks how the main screen reacts to a remote manifest: optional and required update dialogs,
 * the announcement center and daily pop-ups, the security overlay, a failed check, and onboarding.
 * Each test sets the manifest field and then calls start(). The activity is pointed at a loopback
 * server through remote_manifest_url, and settle() waits for the check and the dialogs it opens.
 * The handler reads the field on every request, so changing manifest between clicks changes what
 * the next check receives. A second start() shows what the stored preferences carry across
 * launches.
 */
package com.elnetec.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.quality.GuideClickListener;

/** The remote notices through the main screen, with the manifest served by a local HTTP server. */
public class RemoteNoticeScreenTest extends MainScreenTestBase {
    /**
     * Update entry template whose only %s sets forced to true or false; version code 3860 lies
     * inside the range 3800 to 3900, and the ignore test expects exactly 3860 to be stored as the
     * ignored code.
     */
    static final String UPDATE = "{\"enabled\": true, \"rangeStart\": 3800, \"rangeEnd\": 3900, \"versionCode\": 3860, \"versionName\": \"3.8.6\","
            + " \"updateTitle\": \"Build 3.8.6\", \"url\": \"https://example.com/new.apk\", \"forced\": %s}";
    static final String ANNOUNCEMENT = "{\"id\": \"%1$s\", \"enabled\": %2$s, \"title\": \"Title %1$s\", \"summary\": \"S\", \"detail\": \"Detail %1$s\","
            + " \"url\": \"https://example.com/%1$s\", \"external\": true, \"frequency\": \"%3$s\", \"priority\": %4$s}";
    /**
     * Appended after the announcements array by manifest(), which is why this and ONBOARDING begin
     * with a comma.
     */
    static final String SECURITY = ", \"securityNotice\": {\"enabled\": true, \"title\": \"Paused\", \"windowEnd\": \"2099-01-01\"}";
    static final String ONBOARDING = ", \"onboarding\": {\"enabled\": true, \"title\": \"Read me\", \"showMode\": \"once\","
            + " \"sections\": [{\"title\": \"Remote statement\", \"body\": \"B\"}]}";
    /**
     * Bound to port 0 on loopback, so the system picks a free port, which serve() reads back after
     * start.
     */
    HttpServer server;
    /** What the server answers; null gives HTTP 500. */
    volatile String manifest;

    /**
     * Joins the caller's already comma-separated update and announcement entries and appends rest
     * raw before the closing brace; with three empty strings it gives a manifest with nothing in
     * it, which the tests use to clear a required update or the security overlay.
     */
    static String manifest(String updates, String announcements, String rest) {
        return "{\"label\": \"L\", \"updates\": [" + updates + "], \"announcements\": [" + announcements + "]" + rest + "}";
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Read once into a local, so the status code and the body come from the same value
            // even if a test swaps manifest during a request.
            String body = manifest;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; while manifest stays null every
            // check gets HTTP 500, which the failed-check test relies on.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The superclass @Before runs first, so this replaces the unreachable URL it stored,
        // before any test builds the activity.
        app.getSharedPreferences("config_manager", 0).edit().putString("remote_manifest_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/m.json").commit();
    }

    @After
    public void close() {
        server.stop(0);
    }

    /**
     * Looks only at the latest dialog: true when it is still showing and holds a shown TextView
     * whose whole text equals the given text.
     */
    private boolean showing(String text) {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && find(dialogRoot(), text) != null;
    }

    @Test
    public void optionalUpdateIgnoredStaysQuiet() {
        manifest = manifest(String.format(UPDATE, false), "", "");
        start(true, null);
        assertTrue(showing("Build 3.8.6"));
        assertTrue(showing(str(R.string.optional_update)));
        assertTrue(shadowOf(dialog()).isCancelable());
        // Ignoring stores the version code, so the second start with the same manifest opens no
        // new dialog and the latest dialog is still the dismissed one.
        click(dialogRoot().findViewById(R.id.remote_update_ignore));
        assertFalse(dialog().isShowing());
        assertEquals(3860, activity.prefs.getLong("ignored_update_version_code", 0));
        start(true, null);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void requiredUpdateOneDialogUntilGone() {
        manifest = manifest(String.format(UPDATE, true), "", "");
        start(true, null);
        // Kept so the test can check that the same instance stays up and that the field is cleared
        // once the update is gone.
        Dialog required = activity.requiredUpdateDialog;
        assertTrue(showing(str(R.string.required_update)));
        assertFalse(shadowOf(required).isCancelable());
        assertEquals(View.GONE, dialogRoot().findViewById(R.id.remote_update_ignore).getVisibility());
        click(dialogRoot().findViewById(R.id.remote_update_primary));
        assertEquals("https://example.com/new.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        // Secondary runs another check; the manifest still has the required update, so the same
        // dialog stays and no second one is created.
        click(dialogRoot().findViewById(R.id.remote_update_secondary));
        assertSame(required, dialog());
        assertTrue(required.isShowing());
        // With an empty manifest the next secondary check finds no update, which closes the dialog
        // and clears the field.
        manifest = manifest("", "", "");
        click(dialogRoot().findViewById(R.id.remote_update_secondary));
        assertFalse(required.isShowing());
        assertNull(activity.requiredUpdateDialog);
    }

    @Test
    public void announcementCenterListsActiveAndOpensOne() {
        // Announcement b is disabled, so the center must leave it out; neither announcement opens
        // a pop-up at start.
        manifest = manifest("", String.format(ANNOUNCEMENT, "a", true, "once", 0) + "," + String.format(ANNOUNCEMENT, "b", false, "once", 0), "");
        start(true, null);
        assertNull(dialog());
        click(R.id.announcement_button);
        assertNull(find(dialogRoot(), "Title b"));
        View row = find(dialogRoot(), "Title a");
        // The title TextView may sit inside a row layout, so climb parents until reaching the view
        // that carries the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
        assertTrue(showing("Detail a"));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(showing(str(R.string.external_link_confirmation_message, "example.com")));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dailyPopUpShowsOnceADay() {
        manifest = manifest("", String.format(ANNOUNCEMENT, "d", true, "daily", 1), "");
        start(true, null);
        assertTrue(showing("Detail d"));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Stored as today's date in yyyy-MM-dd with the ROOT locale; an older stored date makes
        // the next start count as a new day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()), activity.prefs.getString("last_daily_announcement_date", null));
        start(true, null);
        assertFalse(dialog().isShowing());
        activity.prefs.edit().putString("last_daily_announcement_date", "2020-01-01").commit();
        start(true, null);
        assertTrue(showing("Detail d"));
    }

    @Test
    public void securityOverlayUntilALaterCheckWithoutIt() {
        manifest = manifest("", "", SECURITY);
        start(true, null);
        assertTrue(activity.securityModeActive);
        assertEquals(View.GONE, activity.mainContent.getVisibility());
        assertEquals("Paused", ((android.widget.TextView) activity.securityOverlay.findViewById(R.id.security_mode_title)).getText().toString());
        manifest = manifest("", "", "");
        // The overlay's primary button runs a new check; the notice is no longer in the manifest,
        // so the overlay is removed and the main content shows again.
        click(activity.securityOverlay.findViewById(R.id.security_mode_primary_button));
        assertFalse(activity.securityModeActive);
        assertNull(activity.findViewById(R.id.security_mode_title));
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
    }

    @Test
    public void failedCheckRetriesOnceThenFails() {
        // manifest is never set, so every request fails; the first failure shows the retrying
        // text, and 3 seconds of looper time let the scheduled retry run and fail.
        start(true, null);
        assertEquals(str(R.string.update_check_retrying), text(R.id.detail_text));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertEquals(str(R.string.update_check_failed), text(R.id.detail_text));
        assertEquals(str(R.string.announcement_check_failed), text(R.id.status_text));
        assertNull(dialog());
        // A refresh the user asks for that fails is reported in a dialog, unlike the start-up
        // check, which leaves no dialog.
        click(R.id.refresh_button);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertTrue(showing(str(R.string.update_check_failed)));
    }

    @Test
    public void newOnboardingShowsOneDialogOnTheFirstStart() {
        manifest = manifest("", "", ONBOARDING);
        start(true, null);
        // Counts every shown dialog that holds the onboarding title, so two stacked copies would
        // fail the test.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && find(d.getWindow().getDecorView(), "Read me") != null).count());
    }

    @Test
    public void cachedOnceOnboardingWaitsForTheFirstRunThenShowsOnce() throws Exception {
        manifest = manifest("", "", ONBOARDING);
        // Written as the cached manifest before start, so the first-run screen shows the remote
        // section title before any fetch.
        write(new File(app.getFilesDir(), "remote_manifest.json"), manifest);
        start(false, null);
        assertNull(dialog());
        assertEquals("Remote statement", text(R.id.first_run_statement_title));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        EditText answer = activity.findViewById(R.id.first_run_answer);
        View accept = activity.findViewById(R.id.first_run_accept_button);
        answer.setText(str(R.string.first_run_agreement_exact));
        click(accept);
        // The second answer is read from the accept button's listener itself, so the test holds
        // whichever answer it expects.
        answer.setText(String.valueOf(((GuideClickListener) shadowOf(accept).getOnClickListener()).answer[0]));
        click(accept);
        assertTrue(showing("Read me"));
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // With showMode once, a later start after accepting shows no onboarding.
        start(true, null);
        assertFalse(dialog().isShowing());
    }
}
