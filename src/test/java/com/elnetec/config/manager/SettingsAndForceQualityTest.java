/*
 * Drives the force-quality dialog, the language and appearance buttons and the diagnostics button
 * on MainActivity. It checks what each control stores in preferences and, for force quality, the
 * files written to the edition's force_quality folder under external storage. Tests that need an
 * installed edition call install(GLOBAL) before start(true, GLOBAL), so the activity starts with
 * it selected. Language and appearance changes recreate the activity, so those tests read
 * controller.get() again, and the @After hook clears the static app locale so the next test starts
 * in the default language.
 */
package com.elnetec.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.model.BackupDescriptor;
import com.elnetec.config.manager.diagnostics.DiagnosticCaptureService;

/** Force quality from its home control, the language and appearance settings, and the diagnostics control. */
public class SettingsAndForceQualityTest extends MainScreenTestBase {
    static final BackupDescriptor GLOBAL = BackupDescriptor.GLOBAL;

    /** The app locale outlives the activity; the next test starts without it. */
    @After
    public void resetLocale() throws Exception {
        // Reflection reaches the private static locales field of AppCompatDelegate; a static field
        // takes null as the target of Field.set.
        java.lang.reflect.Field locales = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("locales");
        locales.setAccessible(true);
        locales.set(null, null);
    }

    private File hookDir() {
        // The folder holding the native_120 and fps files, each written as plain text.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + GLOBAL.packageName + "/files/force_quality");
    }

    /** Opens force quality from the home page; returns its dialog's root. */
    private View openForceQuality() {
        click(R.id.force_quality_button);
        return dialogRoot();
    }

    /**
     * Works for any Checkable, switches and radio buttons alike.
     */
    private boolean checked(View root, int id) {
        return ((Checkable) root.findViewById(id)).isChecked();
    }

    /**
     * Finds the input box in the latest dialog by the text it starts with, the fps in effect, then
     * confirms it.
     */
    private void typeFps(String old, String value) {
        AlertDialog input = (AlertDialog) dialog();
        ((EditText) find(input.getWindow().getDecorView(), old)).setText(value);
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void hookOnWithoutInstalledEditionReverts() {
        start(true, null);
        View root = openForceQuality();
        click(root.findViewById(R.id.force_quality_hook_switch));
        // Without the edition, switching the hook on is undone: the switch unchecks, and the
        // stored value is false. The default of true makes an absent key fail the check. A
        // not-installed message also shows.
        assertFalse(checked(root, R.id.force_quality_hook_switch));
        assertFalse(activity.prefs.getBoolean("force_quality_hook_enabled", true));
        assertNotNull(find(activity.getWindow().getDecorView(), str(R.string.launch_game_not_installed)));
    }

    @Test
    public void customFpsAppliedOrOldValueRestored() throws Exception {
        install(GLOBAL);
        start(true, GLOBAL);
        View root = openForceQuality();
        click(root.findViewById(R.id.force_quality_native_120_switch));
        // Turning the switch on writes 1 to native_120; after it the custom input starts at 120.
        assertEquals("1", read(new File(hookDir(), "native_120")));
        click(root.findViewById(R.id.force_quality_fps_custom));
        typeFps("120", "200");
        assertEquals("200", read(new File(hookDir(), "fps")));
        assertNotNull(find(root, str(R.string.force_quality_fps_custom_value, 200)));
        click(root.findViewById(R.id.force_quality_fps_90));
        click(root.findViewById(R.id.force_quality_fps_custom));
        // 500 is rejected: a toast shows, and the stored fps, the file and the checked radio all
        // stay at 90.
        typeFps("90", "500");
        assertEquals(str(R.string.fps_custom_message), ShadowToast.getTextOfLatestToast());
        assertEquals(90, activity.prefs.getInt("force_quality_fps", 0));
        assertEquals("90", read(new File(hookDir(), "fps")));
        assertTrue(checked(root, R.id.force_quality_fps_90));
    }

    @Test
    public void failedWritesRevertNative120AndMode() throws Exception {
        install(GLOBAL);
        start(true, GLOBAL);
        // A plain file sits where the force_quality folder belongs, so every write into it fails.
        hookDir().getParentFile().mkdirs();
        write(hookDir(), "not a folder");
        View root = openForceQuality();
        click(root.findViewById(R.id.force_quality_native_120_switch));
        // Both failed changes revert: native 120 goes back off and is stored false, and the mode
        // stays extreme instead of becoming limit.
        assertFalse(checked(root, R.id.force_quality_native_120_switch));
        assertFalse(activity.prefs.getBoolean("force_quality_native_120", true));
        click(root.findViewById(R.id.force_quality_mode_limit));
        assertTrue(checked(root, R.id.force_quality_mode_extreme));
        assertEquals("extreme", activity.prefs.getString("force_quality_hook_mode", null));
    }

    /** The recreated activity shows the settings page with its tab selected. */
    private void assertSettingsShown() {
        assertEquals(R.id.navigation_settings, activity.bottomNavigation.getSelectedItemId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_settings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_home).getVisibility());
    }

    @Test
    public void languageChangeStoresEnglishAndShowsIt() {
        start(true, null);
        // Before any language is chosen, the label is expected in Chinese.
        assertEquals("画质增强", text(R.id.force_quality_button));
        assertTrue(checked(activity.getWindow().getDecorView(), R.id.language_chinese_button));
        click(R.id.language_english_button);
        assertEquals("en", activity.prefs.getString("language", null));
        // The click recreates the activity; controller.get() now returns the new instance.
        activity = controller.get();
        assertEquals("Force quality", text(R.id.force_quality_button));
        assertTrue(checked(activity.getWindow().getDecorView(), R.id.language_english_button));
        assertSettingsShown();
    }

    @Test
    public void appearanceChangeStoresDarkAndRecreates() {
        start(true, null);
        MainActivity before = activity;
        click(R.id.appearance_dark_button);
        assertEquals("dark", activity.prefs.getString("appearance_mode", null));
        activity = controller.get();
        // A different instance proves the activity was recreated; the night bits of uiMode show
        // that dark mode applied.
        assertNotSame(before, activity);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertSettingsShown();
        // A fresh start opens on the home page, unlike the recreated activity, which stays on
        // settings.
        start(true, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_home).getVisibility());
    }

    @Test
    public void diagnosticsStartAfterThePermissionAnswer() {
        start(true, null);
        click(R.id.diagnostics_button);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The service starts only after the permission answer, which is fed back with the request
        // code that was asked.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DiagnosticCaptureService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("诊断日志记录已开始"));
    }
}
