/* Backups, presets and game config files of one storage folder, worked on through the privileged shell. */
package app.configdb;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.source.ConfigSource;
import com.elnetec.config.manager.privilege.PrivilegeChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BackupManager {
    /** File names of the presets; set by the presets issue (MANAGED_FILES: at least 4). */
    public static String[] PRESET_FILES;
    public static String[] LOW_PRESET_FILES;
    public static String[] MANAGED_FILES;
    public PrivilegeChecker privilege;
    public SharedPreferences preferences;
    public ConfigSource configSource;
    public ConfigSource fileAccess;
    public GameFileInjector injector;
    public File presetRoot;

    public BackupManager(Context context, PrivilegeChecker privilege, SharedPreferences preferences) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String presetContent(QualityLevel level, String fileName) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String copyScript(String source, String target, boolean clearTarget, String failureTag, boolean verify) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String replaceScript(QualityLevel level, String presetDir, String targetPath, String code) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getStoragePath() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Makes sure the new storage folder exists and is writable, then saves it as the storage path. */
    public void process(String path) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public String backupDirectory(BackupDescriptor descriptor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void runCommand(String script, String stdin, int timeoutSeconds, String label) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void closeGame(BackupDescriptor descriptor, String reason) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void pushFile(File file, String target) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public String createBackup(BackupDescriptor descriptor, boolean automatic) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<ScopeRecord> listBackups(BackupDescriptor descriptor) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void deleteBackups(BackupDescriptor descriptor, List<String> names) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void writeBackupLabel(BackupDescriptor descriptor, String name, String label, boolean automatic) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public int readBackup(BackupDescriptor descriptor) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public int countBackups(BackupDescriptor descriptor) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void replaceConfig(BackupDescriptor descriptor, QualityLevel level) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public File presetDirectory(QualityLevel level) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean hasPreset(QualityLevel level) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isPresetEmpty(QualityLevel level) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean verifyPreset(QualityLevel level) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetPresets() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void writeFile(File file, String text) throws IOException {
        throw new UnsupportedOperationException("not written yet");
    }

    public Boolean queryHookState(BackupDescriptor descriptor) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean isHookActive(BackupDescriptor descriptor) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setForceQualityEnabled(BackupDescriptor descriptor, boolean enabled) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setNative120(BackupDescriptor descriptor, boolean enabled) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setFrameRate(BackupDescriptor descriptor, int fps) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setHookMode(BackupDescriptor descriptor, String mode) throws BackupException {
        throw new UnsupportedOperationException("not written yet");
    }
}
