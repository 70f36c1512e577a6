/*
 * Drives MainActivity's main features through MainScreenTestBase helpers such as install, start,
 * click, find and text. It covers choosing the edition, applying a quality preset with its backup,
 * launching the game and writing the command-line file. It also covers manual backups, the restore
 * center, the backup manager dialog, retention and storage settings, home status texts,
 * reconnecting access, sharing the log and the about page links. Results are read from activity
 * fields, shared preferences, files on disk, and the shown dialogs, toasts and snackbars.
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
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.configdb.BackupManager;
import app.configdb.GameFileInjector;
import app.configdb.ScopeRecord;
import app.logging.AppLog;
import app.model.BackupDescriptor;
import app.model.QualityLevel;

public class MainActivityTest extends MainScreenTestBase {
    /**
     * Most tests install and target this edition.
     */
    static final BackupDescriptor OFFICIAL = BackupDescriptor.CHINA_OFFICIAL;

    /**
     * Presses the positive button of the latest dialog; dialog() must return an AlertDialog, or
     * the cast throws.
     */
    private void positive() {
        click(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Clicks the row or card that shows text in the latest dialog. */
    private void clickText(String text) {
        // The text usually sits in a child TextView, so the loop climbs to the nearest ancestor
        // with a click listener. The text must be present and such an ancestor must exist, or the
        // walk ends in an exception.
        View view = find(dialogRoot(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private String dialogMessage() {
        // android.R.id.message is the message view of an AlertDialog.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private boolean snackbarShows(String text) {
        // A snackbar counts only while its text is attached under the decor view.
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private List<ScopeRecord> backups() throws Exception {
        // Tests treat the first listed record as the backup under test.
        return activity.backupManager.listBackups(OFFICIAL);
    }

    @Test
    public void chooseEditionInstalledOrNot() throws Exception {
        install(OFFICIAL);
        start(true, null);
        click(R.id.apply_preset_button);
        // Confirm stays disabled until an installed edition is picked.
        View confirm = find(dialogRoot(), str(R.string.confirm));
        assertFalse(confirm.isEnabled());
        // The GLOBAL edition is not installed, so choosing it shows the not-installed message and
        // leaves confirm disabled.
        clickText(activity.targetLabel(BackupDescriptor.GLOBAL));
        assertNotNull(find(dialogRoot(), str(R.string.server_not_installed_message, activity.targetLabel(BackupDescriptor.GLOBAL))));
        assertFalse(confirm.isEnabled());
        clickText(activity.targetLabel(OFFICIAL));
        click(confirm);
        assertSame(OFFICIAL, activity.currentTarget);
        // The choice is persisted as "official" under the key "selected_target".
        assertEquals("official", activity.prefs.getString("selected_target", null));
        assertEquals(str(R.string.current_target_format, activity.targetLabel(OFFICIAL)), text(R.id.current_target_text));

        // The direct button for an edition that is not installed only shows a snackbar; the
        // current target stays OFFICIAL.
        click(R.id.target_bilibili_button);
        assertTrue(snackbarShows(str(R.string.server_not_installed_message, activity.targetLabel(BackupDescriptor.CHINA_BILIBILI))));
        assertSame(OFFICIAL, activity.currentTarget);
    }

    @Test
    public void applyPresetBacksUpAndReplaces() throws Exception {
        // install returns the edition's config directory, which holds Engine.ini.
        File config = install(OFFICIAL);
        start(true, OFFICIAL);
        click(R.id.quality_high);
        assertSame(QualityLevel.HIGH, activity.currentQuality);
        // The quality choice is persisted as "high" under "selected_preset" before anything is
        // applied.
        assertEquals("high", activity.prefs.getString("selected_preset", null));
        click(R.id.apply_preset_button);
        assertEquals(str(R.string.operation_success), dialogMessage());
        assertFalse(activity.busy);
        // After applying, Engine.ini must hold exactly the HIGH preset's content.
        assertEquals(BackupManager.presetContent(QualityLevel.HIGH, "Engine.ini"), read(new File(config, "Engine.ini")));
        // The backup taken while applying is enabled and holds the Engine.ini content from before,
        // "[Own]\nvalue=1\n".
        assertTrue(backups().get(0).enabled);
        assertEquals("[Own]\nvalue=1\n", read(new File(activity.backupManager.backupDirectory(OFFICIAL) + "/" + backups().get(0).name, "Engine.ini")));
    }

    @Test
    public void launchGame() throws Exception {
        start(true, null);
        // With nothing installed, the launch button only shows a snackbar and starts no activity.
        click(R.id.launch_game_button);
        assertTrue(snackbarShows(str(R.string.launch_game_not_installed)));

        install(OFFICIAL);
        start(true, OFFICIAL);
        click(R.id.launch_game_button);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // The launch intent must target the OFFICIAL edition's package.
        assertEquals(OFFICIAL.packageName, launch.getComponent().getPackageName());
        assertFalse(activity.busy);
    }

    @Test
    public void writeCommandLine() throws Exception {
        install(OFFICIAL);
        start(true, OFFICIAL);
        click(R.id.command_line_button);
        positive();
        File commandLine = new File(OFFICIAL.clientPath(), "UE4CommandLine.txt");
        assertEquals(GameFileInjector.LAUNCH_ARGS, read(commandLine));
        // The command-line file is left read-only for owner, group and others.
        assertEquals("r--r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(commandLine.toPath())));
        assertEquals(str(R.string.operation_success), dialogMessage());
    }

    @Test
    public void manualBackup() throws Exception {
        install(OFFICIAL);
        start(true, OFFICIAL);
        click(R.id.manual_backup_button);
        String name = backups().get(0).name;
        // A manual backup is not enabled, unlike the one made while applying a preset.
        assertFalse(backups().get(0).enabled);
        assertEquals(str(R.string.manual_backup_success, name), dialogMessage());
        // The home summary is expected to count one backup.
        assertEquals(str(R.string.backup_library_summary_format, str(R.string.backup_ready), 1), text(R.id.backup_library_summary));
    }

    @Test
    public void restoreCenterSnapshotAndOriginal() throws Exception {
        File config = install(OFFICIAL);
        start(true, OFFICIAL);
        // Snapshot the unchanged config, then overwrite Engine.ini so the restore can be seen to
        // undo it.
        String name = activity.backupManager.createBackup(OFFICIAL, false);
        write(new File(config, "Engine.ini"), "changed");

        click(R.id.restore_center_button);
        // Restore rows show formatBackupName(name), not the raw directory name.
        clickText(MainActivity.formatBackupName(name));
        positive();
        assertEquals("[Own]\nvalue=1\n", read(new File(config, "Engine.ini")));
        assertEquals(str(R.string.operation_success), dialogMessage());

        // A snapshot left with only its marker files is refused before the config is touched.
        new File(activity.backupManager.backupDirectory(OFFICIAL), name + "/Engine.ini").delete();
        write(new File(config, "Engine.ini"), "changed");
        click(R.id.restore_center_button);
        clickText(MainActivity.formatBackupName(name));
        positive();
        assertEquals("changed", read(new File(config, "Engine.ini")));

        // A damaged copy of the bundled original config is not copied over the game's.
        write(new File(app.getFilesDir(), "original_config/Engine.ini"), "damaged");
        click(R.id.restore_center_button);
        clickText(str(R.string.initial_protection_backup));
        positive();
        // The expected text is read from the bundled asset, so the result must come from the asset
        // and not from the damaged copy in filesDir.
        assertEquals(new String(app.getAssets().open("original_config/Engine.ini").readAllBytes(), "UTF-8"), read(new File(config, "Engine.ini")));
        assertFalse(activity.busy);
    }

    @Test
    public void backupManagerRenameDeleteAndMultiDelete() throws Exception {
        install(OFFICIAL);
        start(true, OFFICIAL);
        // Four backups leave entries for the rename, the single delete and the multi-delete steps.
        for (int i = 0; i < 4; i++) {
            activity.backupManager.createBackup(OFFICIAL, false);
        }
        String first = backups().get(0).name;
        click(R.id.quick_actions_button);
        clickText(str(R.string.manual_manager_title));

        // The name is typed with surrounding spaces and is saved trimmed: "  Mine " becomes
        // "Mine", and the list shows the new label.
        click(dialogRoot().findViewById(R.id.rename_manual_backup_button));
        ((EditText) dialogRoot().findViewById(R.id.dialog_text_input)).setText("  Mine ");
        click(dialogRoot().findViewById(R.id.dialog_text_input_save));
        assertEquals("Mine", backups().get(0).label);
        assertEquals(str(R.string.rename_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(find(dialogRoot(), "Mine"));

        // Deleting removes the first listed backup: four become three, and a different one moves
        // to the front.
        click(dialogRoot().findViewById(R.id.delete_manual_backup_button));
        assertEquals(3, backups().size());
        assertFalse(backups().get(0).name.equals(first));

        // Selecting all of the remaining three and deleting them empties the list.
        click(dialogRoot().findViewById(R.id.enter_multi_select_button));
        click(dialogRoot().findViewById(R.id.select_all_backups_button));
        click(dialogRoot().findViewById(R.id.delete_selected_backups_button));
        assertTrue(backups().isEmpty());
        assertEquals(str(R.string.manual_backups_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retentionSetting() {
        start(true, null);
        click(R.id.retention_button);
        clickText(activity.retentionLabel(5));
        // 10 is only getInt's fallback, so reading 5 proves the choice was stored.
        assertEquals(5, activity.prefs.getInt("automatic_backup_retention", 10));
        assertEquals(activity.retentionLabel(5), text(R.id.automatic_backup_retention_value));
        assertTrue(snackbarShows(str(R.string.automatic_backup_retention_saved)));
    }

    @Test
    public void changeAndOpenStorage() throws Exception {
        start(true, null);
        click(R.id.open_storage_button);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Opening storage launches the system folder picker through ACTION_OPEN_DOCUMENT_TREE.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertFalse(activity.pickingStorageFolder);

        click(R.id.change_storage_button);
        clickText(str(R.string.enter_storage_path));
        EditText input = dialogRoot().findViewById(R.id.dialog_text_input);
        // A path containing ".." is refused with an error on the field, and the dialog stays open,
        // so the same input can be reused below.
        input.setText("/sdcard/../data");
        click(dialogRoot().findViewById(R.id.dialog_text_input_save));
        assertEquals(str(R.string.storage_path_invalid), input.getError().toString());

        // The /storage/emulated/0 prefix maps onto Environment.getExternalStorageDirectory(), so
        // the stored path is that directory plus ConfigBackups, and that directory is created.
        input.setText("/storage/emulated/0/ConfigBackups");
        click(dialogRoot().findViewById(R.id.dialog_text_input_save));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ConfigBackups").getAbsolutePath(), activity.backupManager.getStoragePath());
        assertTrue(new File(activity.backupManager.getStoragePath()).isDirectory());
        assertEquals(str(R.string.storage_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.storage_path_format, activity.backupManager.getStoragePath()), text(R.id.storage_path_text));
    }

    @Test
    public void homeStatusTexts() throws Exception {
        install(OFFICIAL);
        start(true, OFFICIAL);
        activity.backupManager.createBackup(OFFICIAL, false);
        // refreshOverview runs before settle, so the status texts are read after the refresh has
        // finished.
        activity.refreshOverview();
        settle();
        // The expected text joins fixed wording with the access mode, Root.
        assertEquals("Root 已授权 · Root", text(R.id.access_status_text));
        assertEquals(str(R.string.lsp_hook_active), text(R.id.hook_status_text));
        assertEquals(str(R.string.backup_library_summary_format, str(R.string.backup_ready), 1), text(R.id.backup_library_summary));
        assertEquals(str(R.string.game_process_stopped), text(R.id.game_process_status));
        assertEquals(str(R.string.game_process_stopped), text(R.id.game_status_summary));
    }

    @Test
    public void reconnectAccessStatus() {
        start(true, null);
        View reconnect = activity.findViewById(R.id.reconnect_button);
        // The first click shows the reconnecting status at once, and the button stays enabled.
        click(reconnect);
        assertEquals("正在重新建立 Shizuku 连接 · Root", text(R.id.access_status_text));
        assertTrue(reconnect.isEnabled());
        // Moving the clock on 300 ms lets the reconnection finish. After that, ready is true, and
        // a second click reports the already-connected text instead of reconnecting.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        assertTrue(activity.privilegeChecker.ready);
        click(reconnect);
        assertEquals("Shizuku 已连接并可用，无需重复重连 · Root", text(R.id.access_status_text));
    }

    @Test
    public void shareLog() {
        start(true, null);
        // A line is logged first so there is log content to share.
        AppLog.info("Test", "line to share");
        click(R.id.share_log_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the log as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void supportLinksAndTripleTap() {
        start(true, null);
        click(activity.findViewById(R.id.navigation_settings));
        click(R.id.about_button);
        // About opens the secondary page and hides the bottom navigation.
        assertTrue(activity.findViewById(R.id.page_secondary).isShown());
        assertEquals(View.GONE, activity.bottomNavigation.getVisibility());
        // Each support button starts an intent whose data string equals the matching URL string
        // resource.
        click(R.id.support_bilibili_button);
        assertEquals(str(R.string.support_bilibili_url), shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.support_qq_button);
        assertEquals(str(R.string.support_qq_group_url), shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.source_repository_button);
        assertEquals(str(R.string.source_repository_url), shadowOf(activity).getNextStartedActivity().getDataString());
        // Back returns to the settings page with its navigation item selected again.
        click(R.id.back_button);
        assertTrue(activity.findViewById(R.id.page_settings).isShown());
        assertEquals(R.id.navigation_settings, activity.bottomNavigation.getSelectedItemId());

        click(activity.findViewById(R.id.navigation_home));
        // Three taps on the home title must start exactly one intent, with a link taken from
        // RANDOM_LINKS.
        for (int i = 0; i < 3; i++) {
            click(R.id.home_title);
        }
        assertTrue(Arrays.asList(MainActivity.RANDOM_LINKS).contains(shadowOf(activity).getNextStartedActivity().getDataString()));
        // The null result shows no second activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
