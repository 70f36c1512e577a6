/*
 * Runs one of two jobs that both close the game before touching its config. Mode 0 restores a
 * named manual backup with one shell script that validates the paths before copying. Any other
 * mode replaces the config with a quality preset. First it takes and labels an automatic backup,
 * then it writes the preset directly with root, or else through a temporary directory. Finally it
 * prunes old automatic backups to the stored retention count.
 */
package app.action;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.privilege.PrivilegeChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.configdb.BackupException;
import app.configdb.BackupManager;
import app.configdb.ScopeRecord;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.quality.Action;
import app.quality.SetupController;

public final class ConfigReplaceTask implements ThrowingTask, Action {
    public final int mode;
    public final Object owner;
    public final BackupDescriptor profile;
    public final Object target;

    public ConfigReplaceTask(Object owner, BackupDescriptor profile, Object target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.profile = profile;
        this.target = target;
    }

    @Override
    public final void run() throws BackupException{
        switch(mode){
            case 0:
                MainActivity activity = (MainActivity) this.owner;
                BackupDescriptor backupDescriptor1 = this.profile;
                ScopeRecord scopeRecord = (ScopeRecord) this.target;
                BackupManager backupManager = activity.backupManager;
                String str = scopeRecord.name;
                // The name must be eight digits, underscore, six digits, underscore, three digits.
                // A null or any other name throws before the game is closed, so nothing changes.
                if (str == null || !str.matches("[0-9]{8}_[0-9]{6}_[0-9]{3}")) {
                    throw new BackupException("手动备份名称无效，已拒绝恢复");
                } else {
                    backupManager.closeGame(backupDescriptor1, "恢复备份前关闭游戏");
                    String targetPath = backupDescriptor1.configPath();
                    String snapshotPath = backupManager.backupDirectory(backupDescriptor1) + "/" + str;
                    // The script validates before copying. Exit 52 means the snapshot or its
                    // .backup_success marker is missing. Exit 40 means the target is missing. Exit
                    // 62 means the two paths overlap, either path is a symlink, either tree
                    // contains one, or the size is not numeric. Exit 63 means the snapshot exceeds
                    // 262144 KB. For overlap, with TARGET=/a and SNAPSHOT=/a/b, "/a/b/" matches
                    // "/a/"*, so the script exits 62.
                    String restoreCommand = "TARGET=" + androidx.activity.result.ShellQuote.quote(targetPath)
                            + "\nSNAPSHOT=" + androidx.activity.result.ShellQuote.quote(snapshotPath)
                            + "\nif [ ! -d \"$SNAPSHOT\" ] || [ ! -f \"$SNAPSHOT/.backup_success\" ]; then\n"
                            + "  echo WUWA_NO_MANUAL_BACKUP >&2; exit 52\n"
                            + "fi\n"
                            + "if [ ! -d \"$TARGET\" ]; then echo WUWA_TARGET_MISSING >&2; exit 40; fi\n"
                            + "COPY_SOURCE=\"$SNAPSHOT\"\n"
                            + "COPY_DEST=\"$TARGET\"\n"
                            + "case \"$COPY_SOURCE/\" in \"$COPY_DEST/\"*) echo WUWA_UNSAFE_COPY_PATH >&2; exit 62 ;; esac\n"
                            + "case \"$COPY_DEST/\" in \"$COPY_SOURCE/\"*) echo WUWA_UNSAFE_COPY_PATH >&2; exit 62 ;; esac\n"
                            + "if [ -L \"$COPY_SOURCE\" ] || [ -L \"$COPY_DEST\" ]; then echo WUWA_UNSAFE_COPY_PATH >&2; exit 62; fi\n"
                            + "if [ -n \"$(find \"$COPY_SOURCE\" -type l -print 2>/dev/null | head -n 1)\" ]; then echo WUWA_UNSAFE_SOURCE_LINK >&2; exit 62; fi\n"
                            + "if [ -d \"$COPY_DEST\" ] && [ -n \"$(find \"$COPY_DEST\" -type l -print 2>/dev/null | head -n 1)\" ]; then echo WUWA_UNSAFE_SOURCE_LINK >&2; exit 62; fi\n"
                            + "COPY_KB=$(du -sk \"$COPY_SOURCE\" 2>/dev/null | awk 'NR == 1 { print $1 }')\n"
                            + "case \"$COPY_KB\" in ''|*[!0-9]*) echo WUWA_UNSAFE_COPY_PATH >&2; exit 62 ;; esac\n"
                            + "[ \"$COPY_KB\" -le 262144 ] || { echo WUWA_SOURCE_TOO_LARGE >&2; exit 63; }\n"
                            + "if [ -z \"$(find \"$SNAPSHOT\" -mindepth 1 -type f ! -name '.backup_success' ! -name '.display_name' ! -name '.automatic_snapshot' -print 2>/dev/null | head -n 1)\" ]; then echo WUWA_NO_MANUAL_BACKUP >&2; exit 52; fi\n"
                            + BackupManager.copyScript("$SNAPSHOT", "$TARGET", true, "WUWA_RESTORE_COPY_FAILED", false);
                    // The check before the copy exits 52 when the snapshot holds no files besides
                    // its marker files, so the target is left untouched.
                    backupManager.runCommand(restoreCommand, null, 300, "恢复手动备份");
                }
                return;

            default:
                SetupController setupController = (SetupController) this.owner;
                BackupDescriptor backupDescriptor = this.profile;
                QualityLevel qualityLevel = (QualityLevel) this.target;
                BackupManager manager = setupController.backupManager;
                // A missing preset throws before the game is closed or any backup is taken.
                if (!manager.hasPreset(qualityLevel)) {
                    throw new BackupException("预设文件缺失，请重新安装App");
                } else {
                    manager.closeGame(backupDescriptor, "替换配置前关闭游戏");
                    // The returned snapshot name is labelled so the pre-replacement state can be
                    // found and restored later.
                    String generation = manager.createBackup(backupDescriptor, true);
                    manager.writeBackupLabel(backupDescriptor, generation, "替换为" + qualityLevel.displayName + "档前自动备份", true);
                    // With root, the replace script reads the app's preset directory directly.
                    // Without root, the preset files are first pushed into a freshly created
                    // temporary directory, and the script reads from there.
                    if (manager.privilege.rootAvailable) {
                        manager.runCommand(BackupManager.replaceScript(qualityLevel, androidx.activity.result.ShellQuote.quote(manager.presetDirectory(qualityLevel).getAbsolutePath()), backupDescriptor.configPath(), backupDescriptor.code), null, 34, "替换画质预设");
                    } else {
                        PrivilegeChecker privilege = manager.privilege;
                        // 临时目录使用随机名称
                        String tempDir = "/data/local/tmp/wuwa_config_manager_" + UUID.randomUUID().toString().replace("-", "");
                        File presetDirectory = manager.presetDirectory(qualityLevel);
                        try {
                            // The umask 077 makes the new directory private to its owner. Removing
                            // it first guarantees that the mkdir starts empty.
                            manager.runCommand("umask 077; rm -rf -- " + androidx.activity.result.ShellQuote.quote(tempDir) + " && mkdir -p " + androidx.activity.result.ShellQuote.quote(tempDir), null, 30, "准备 Shizuku 临时目录");
                            String[] fileNames;
                            // LOW uses its own file list; every other level pushes PRESET_FILES.
                            if (qualityLevel == QualityLevel.LOW) {
                                fileNames = BackupManager.LOW_PRESET_FILES;
                            } else {
                                fileNames = BackupManager.PRESET_FILES;
                            }
                            int length2 = fileNames.length;
                            for (int index2 = 0; index2 < length2; index2++) {
                                String presetFileName = fileNames[index2];
                                manager.pushFile(new File(presetDirectory, presetFileName), tempDir + "/" + presetFileName);
                            }
                            manager.runCommand(BackupManager.replaceScript(qualityLevel, androidx.activity.result.ShellQuote.quote(tempDir), backupDescriptor.configPath(), backupDescriptor.code), null, 34, "替换画质预设");
                        } finally {
                            // Cleanup runs whether pushing or replacing failed. Its own errors are
                            // swallowed so they cannot replace the exception already in flight.
                            try {
                                privilege.exec("rm -rf -- " + androidx.activity.result.ShellQuote.quote(tempDir), null, 30);
                            } catch (Exception e) {}
                        }
                    }
                    try {
                        int automaticBackupRetentionCount = manager.preferences.getInt("automatic_backup_retention", 10);
                        // Only 0, 5, 10 and 20 are accepted; any other stored value becomes 10. A
                        // value of 0 turns pruning off.
                        if (automaticBackupRetentionCount != 0 && automaticBackupRetentionCount != 5 && automaticBackupRetentionCount != 10 && automaticBackupRetentionCount != 20) {
                            automaticBackupRetentionCount = 10;
                        }
                        if (automaticBackupRetentionCount != 0) {
                            List<ScopeRecord> records = manager.listBackups(backupDescriptor);
                            List<String> expiredSnapshotNames = new ArrayList<>();
                            int index3 = 0;
                            // Only enabled records are counted, in the order listBackups returns
                            // them. With a retention of 5 and seven enabled records, the sixth and
                            // seventh are deleted.
                            for (ScopeRecord configBackup2 : records) {
                                if (!configBackup2.enabled) {
                                    continue;
                                }
                                index3++;
                                if (index3 > automaticBackupRetentionCount) {
                                    expiredSnapshotNames.add(configBackup2.name);
                                }
                            }
                            if (!expiredSnapshotNames.isEmpty()) {
                                manager.deleteBackups(backupDescriptor, expiredSnapshotNames);
                            }
                            expiredSnapshotNames.size();
                        }
                    } catch (BackupException e4) {
                        // 清理旧自动备份失败时忽略
                    }
                }
        }
    }
}
