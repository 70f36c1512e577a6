/*
 * Tests BackupManager end to end on the Robolectric file system, with a PrivilegeChecker set to
 * root so every script runs as a real process. Each test starts from a config folder holding
 * Engine.ini and DeviceProfiles.ini. The tests cover snapshot creation, listing, labels, deletion
 * and pruning, restore by copy script, script failure markers, preset writing and checking, and
 * the choice of storage folder.
 */
package app.configdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.action.ConfigReplaceTask;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.quality.SetupController;
import com.elnetec.config.manager.privilege.PrivilegeChecker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    private static final BackupDescriptor GAME = BackupDescriptor.GLOBAL;
    private BackupManager manager;
    private File config;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The constructor registers Shizuku listeners; with rootAvailable set, exec never waits on
        // connectLatch or uses the shell service.
        PrivilegeChecker checker = new PrivilegeChecker(app, new Handler(Looper.getMainLooper()), Executors.newSingleThreadExecutor());
        checker.rootAvailable = true; // scripts go through the root stand-in stubs/bin/su
        manager = new BackupManager(app, checker, app.getSharedPreferences("test", Context.MODE_PRIVATE));
        config = new File(GAME.configPath());
        config.mkdirs();
        // Later asserts compare backups and restores against this Engine.ini text.
        write(new File(config, "Engine.ini"), "[SystemSettings]\nr.Old=1\n");
        write(new File(config, "DeviceProfiles.ini"), "old profile\n");
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes every level's preset: LOW gets LOW_PRESET_FILES, every other level PRESET_FILES, each
     * with presetContent for that level and file.
     */
    private void writePresets() throws Exception {
        for (QualityLevel level : QualityLevel.all()) {
            manager.presetDirectory(level).mkdirs();
            for (String name : level == QualityLevel.LOW ? BackupManager.LOW_PRESET_FILES : BackupManager.PRESET_FILES) {
                manager.writeFile(new File(manager.presetDirectory(level), name), BackupManager.presetContent(level, name));
            }
        }
    }

    /** An old finished snapshot, automatic or manual. */
    private void oldSnapshot(String name, boolean automatic) throws Exception {
        File folder = new File(manager.backupDirectory(GAME), name);
        // .backup_success marks a finished snapshot and .automatic_snapshot an automatic one; the
        // folder names follow the snapshot naming pattern.
        write(new File(folder, ".backup_success"), "");
        if (automatic) write(new File(folder, ".automatic_snapshot"), "");
    }

    @Test
    public void presetReplaceBacksUpFirstWritesTheLevelAndPrunesAutomaticBackups() throws Exception {
        writePresets();
        manager.preferences.edit().putInt("automatic_backup_retention", 5).commit();
        // Five automatic snapshots plus one older manual one, with the retention limit of 5 set
        // just above.
        for (int i = 1; i <= 5; i++) oldSnapshot("2020010" + i + "_000000_000", true);
        oldSnapshot("20190101_000000_000", false);

        // Runs the replace task synchronously on the test thread.
        new ConfigReplaceTask(new SetupController(manager, null, null, null), GAME, QualityLevel.HIGH, 1).run();

        for (String name : BackupManager.PRESET_FILES) {
            assertEquals(BackupManager.presetContent(QualityLevel.HIGH, name), read(new File(config, name)));
        }
        // DeviceProfiles.ini is not among HIGH's preset files, so the replace removes it from the
        // config folder.
        assertFalse("managed file HIGH does not use", new File(config, "DeviceProfiles.ini").exists());
        List<ScopeRecord> records = manager.listBackups(GAME);
        // Trace: 5 old automatic snapshots plus the new automatic one make 6, pruning to 5 removes
        // the oldest, and the manual snapshot stays, giving 6 records.
        assertEquals(6, records.size());
        ScopeRecord newest = records.get(0);
        assertEquals("替换为高档前自动备份", newest.label);
        assertTrue(newest.enabled);
        // The new snapshot holds Engine.ini as it was before the replace.
        assertEquals("[SystemSettings]\nr.Old=1\n", read(new File(manager.backupDirectory(GAME) + "/" + newest.name, "Engine.ini")));
        assertFalse("oldest automatic backup pruned", new File(manager.backupDirectory(GAME), "20200101_000000_000").exists());
        // The manual snapshot outlives pruning even though it is the oldest, and it sorts last.
        assertEquals("20190101_000000_000", records.get(5).name);
        assertFalse(records.get(5).enabled);
    }

    @Test
    public void backupsAreCreatedListedNewestFirstAndDeleted() throws Exception {
        String manual = manager.createBackup(GAME, false);
        String automatic = manager.createBackup(GAME, true);
        // Names are timestamps down to milliseconds; the two calls must still get different names,
        // or both calls would share one folder.
        assertTrue(manual.matches("[0-9]{8}_[0-9]{6}_[0-9]{3}"));
        File snapshot = new File(manager.backupDirectory(GAME), automatic);
        assertTrue(new File(snapshot, ".backup_success").isFile());
        assertTrue(new File(snapshot, ".automatic_snapshot").isFile());
        assertFalse(new File(manager.backupDirectory(GAME), manual + "/.automatic_snapshot").exists());
        assertEquals("old profile\n", read(new File(snapshot, "DeviceProfiles.ini")));
        manager.writeBackupLabel(GAME, manual, "我的备份", false);
        assertEquals("我的备份", read(new File(manager.backupDirectory(GAME), manual + "/.display_name")));

        List<ScopeRecord> records = manager.listBackups(GAME);
        assertEquals(Arrays.asList(automatic, manual), Arrays.asList(records.get(0).name, records.get(1).name));
        // enabled follows the .automatic_snapshot marker: true for the automatic snapshot, false
        // for the manual one.
        assertTrue(records.get(0).enabled);
        // With no .display_name file, the label is null.
        assertNull(records.get(0).label);
        assertFalse(records.get(1).enabled);
        assertEquals("我的备份", records.get(1).label);
        assertEquals(2, manager.readBackup(GAME));

        // Deleting both names empties the list and removes the snapshot folders.
        manager.deleteBackups(GAME, Arrays.asList(manual, automatic));
        assertEquals(0, manager.listBackups(GAME).size());
        assertFalse(snapshot.exists());
    }

    @Test
    public void copyScriptRestoresASnapshotIntoTheConfigFolder() throws Exception {
        String name = manager.createBackup(GAME, false);
        write(new File(config, "Engine.ini"), "changed\n");
        write(new File(config, "Extra.ini"), "added later\n");
        // The quoted paths go into shell variables SNAPSHOT and TARGET, which the copy script then
        // uses; the run has a 30-second timeout.
        manager.runCommand("SNAPSHOT=" + androidx.activity.result.ShellQuote.quote(manager.backupDirectory(GAME) + "/" + name)
                + "\nTARGET=" + androidx.activity.result.ShellQuote.quote(config.getPath()) + "\n"
                + BackupManager.copyScript("$SNAPSHOT", "$TARGET", true, "WUWA_RESTORE_COPY_FAILED", false), null, 30, "恢复手动备份");
        assertEquals("[SystemSettings]\nr.Old=1\n", read(new File(config, "Engine.ini")));
        // The restore mirrors the snapshot: a file added after the backup is removed and the
        // marker files are not copied.
        assertFalse(new File(config, "Extra.ini").exists());
        assertFalse("markers stay in the snapshot", new File(config, ".backup_success").exists());
    }

    @Test
    public void failingScriptRaisesItsMarker() {
        try {
            // With no config folder for this edition, the script prints its WUWA_TARGET_MISSING
            // marker, which comes back inside the BackupException message.
            manager.createBackup(BackupDescriptor.CHINA_OFFICIAL, false); // that edition has no config folder
            fail();
        } catch (BackupException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("创建备份失败：") && e.getMessage().contains("WUWA_TARGET_MISSING"));
        }
    }

    @Test
    public void presetsAreWrittenAndVerifiedForEveryLevel() throws Exception {
        writePresets();
        for (QualityLevel level : QualityLevel.all()) {
            assertTrue(level.name(), manager.hasPreset(level) && manager.verifyPreset(level) && !manager.isPresetEmpty(level));
        }
        // Damaging one preset file is enough to make verifyPreset fail for that level.
        write(new File(manager.presetDirectory(QualityLevel.MEDIUM), "Engine.ini"), "damaged");
        assertFalse(manager.verifyPreset(QualityLevel.MEDIUM));
        manager.resetPresets();
        assertFalse(manager.hasPreset(QualityLevel.LOW));
    }

    @Test
    public void storageFolderIsKeptWhenWritableAndRefusedWhenItCannotBeMade() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "NewBackups");
        // process creates the folder and stores its absolute path as the storage path.
        manager.process(folder.getPath());
        assertTrue(folder.isDirectory());
        assertEquals(folder.getAbsolutePath(), manager.getStoragePath());
        File plainFile = new File(folder, "file");
        write(plainFile, "x");
        try {
            // A folder cannot be made under a plain file, so process throws and keeps the earlier
            // storage path.
            manager.process(plainFile.getPath() + "/sub");
            fail();
        } catch (BackupException e) {
            assertEquals(folder.getAbsolutePath(), manager.getStoragePath());
        }
    }
}
