/*
 * Holds one kind code, a target and a payload, and serves as a choice listener, a throwing task
 * and an Action. As a listener, kind 1 saves an automatic-backup retention picked from an int
 * array, and other kinds open the chosen announcement. As a task, kind 0 closes the game, restores
 * the bundled original config files into the game's config directory and deletes
 * UE4CommandLine.txt. It copies with root directly, and without root it copies through a staging
 * directory in /data/local/tmp. Other kinds stop the game and write the launch-argument file
 * read-only. The target is cast to MainActivity for kinds 0 and 1, and to SetupController for
 * other kinds in run().
 */
package app.action;

import android.widget.TextView;

import androidx.activity.result.ShellQuote;

import app.configdb.Announcement;
import app.configdb.BackupException;
import app.configdb.BackupManager;
import app.configdb.GameFileInjector;
import app.model.BackupDescriptor;
import app.quality.Action;
import app.quality.SetupController;
import app.source.ConfigSource;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MainTask implements ThrowingTask, OptionChoiceListener, Action {
    public final int kind;
    public final Object target;
    public final Serializable payload;

    public MainTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onChoice(int index) {
        switch (this.kind) {
            case 1:
                // payload is the array of offered values, so index maps the clicked row to its
                // retention.
                int[] choices = (int[]) this.payload;
                MainActivity host2 = (MainActivity) this.target;
                BackupManager manager2 = host2.backupManager;
                int retention = choices[index];
                // Only 0, 5, 10 and 20 are accepted; any other value throws
                // IllegalArgumentException and nothing is saved.
                if (retention == 0 || retention == 5 || retention == 10 || retention == 20) {
                    manager2.preferences.edit().putInt("automatic_backup_retention", retention).apply();
                    TextView automaticBackupRetentionValue = host2.automaticBackupRetentionValue;
                    if (automaticBackupRetentionValue != null && host2.backupManager != null) {
                        // The stored value is read back with a default of 10, and any stored value
                        // outside the four allowed ones is shown as 10.
                        int savedRetention = host2.backupManager.preferences.getInt("automatic_backup_retention", 10);
                        if (savedRetention != 0 && savedRetention != 5 && savedRetention != 10 && savedRetention != 20) {
                            savedRetention = 10;
                        }
                        automaticBackupRetentionValue.setText(host2.retentionLabel(savedRetention));
                    }
                    Snackbar snackbar = Snackbar.make(host2.snackbarHost, host2.snackbarHost.getResources().getText(R.string.automatic_backup_retention_saved), Snackbar.LENGTH_LONG);
                    // Anchoring to the bottom navigation places the snackbar above it, not over
                    // it.
                    snackbar.setAnchorView(host2.bottomNavigation);
                    snackbar.show();
                    return;
                }
                throw new IllegalArgumentException("Unsupported automatic backup retention: " + retention);
            default:
                // Kinds other than 1 need payload to be a list of Announcement; index picks the
                // one to show.
                ArrayList arrayList = (ArrayList) this.payload;
                ((MainActivity) this.target).showAnnouncement((Announcement) arrayList.get(index));
                return;
        }
    }

    @Override
    public void run() throws BackupException {
        switch (this.kind) {
            case 0:
                MainActivity host = (MainActivity) this.target;
                BackupDescriptor descriptor = (BackupDescriptor) this.payload;
                BackupManager manager = host.backupManager;
                ConfigSource source = manager.configSource;
                // The copied-out files must exist and verify() must pass; it copies them out
                // again from the assets, so a damaged copy is replaced.
                if (!source.exists() || !source.verify()) {
                    throw new BackupException("内置游戏原配置缺失或已损坏，请重新安装 App");
                }
                // An empty file list would restore nothing, so it is rejected before the game is
                // closed.
                if (source.files().isEmpty()) {
                    throw new BackupException("内置游戏原配置为空，请重新安装 App");
                }
                // The game is closed before any config file is overwritten.
                manager.closeGame(descriptor, "恢复游戏原配置前关闭游戏");
                // With root the bundled files are copied from their app paths; without root they
                // are first pushed to a staging directory and copied from there.
                if (manager.privilege.rootAvailable) {
                    List<File> files = manager.configSource.files();
                    StringBuilder script = new StringBuilder();
                    // The script exits with code 40 if the config directory is missing, 50 on a
                    // failed copy and 51 when cmp finds a difference, and it writes a marker
                    // naming the file to stderr.
                    script.append("TARGET=").append(ShellQuote.quote(descriptor.configPath())).append("\n")
                          .append("if [ ! -d \"$TARGET\" ]; then echo WUWA_TARGET_MISSING >&2; exit 40; fi\n");
                    for (File source2 : files) {
                        String destination = descriptor.configPath() + "/" + source2.getName();
                        script.append("cp -f ").append(ShellQuote.quote(source2.getAbsolutePath())).append(" ").append(ShellQuote.quote(destination)).append(" || { echo WUWA_RESTORE_OFFICIAL_COPY_FAILED:").append(source2.getName()).append(" >&2; exit 50; }\n");
                    }
                    // All copies run before any compare, so a failed copy stops the script before
                    // verification begins.
                    for (File source3 : files) {
                        String destination2 = descriptor.configPath() + "/" + source3.getName();
                        script.append("cmp -s ").append(ShellQuote.quote(source3.getAbsolutePath())).append(" ").append(ShellQuote.quote(destination2)).append(" || { echo WUWA_RESTORE_OFFICIAL_VERIFY_FAILED:").append(source3.getName()).append(" >&2; exit 51; }\n");
                    }
                    // Any UE4CommandLine.txt, even a symlink, is made writable and removed; the
                    // script exits 52 if it is still there.
                    script.append("CLIENT=").append(ShellQuote.quote(descriptor.clientPath())).append("\n")
                          .append("DEST=\"$CLIENT/UE4CommandLine.txt\"\n")
                          .append("if [ -e \"$DEST\" ] || [ -L \"$DEST\" ]; then\n")
                          .append("  chmod 0644 \"$DEST\" 2>/dev/null || true\n")
                          .append("  rm -f -- \"$DEST\" || { echo WUWA_RESTORE_COMMAND_LINE_DELETE_FAILED >&2; exit 52; }\n")
                          .append("fi\n")
                          .append("[ ! -e \"$DEST\" ] || { echo WUWA_RESTORE_COMMAND_LINE_DELETE_FAILED >&2; exit 52; }\n");
                    manager.runCommand(script.toString(), null, 300, "恢复内置游戏原配置");
                } else {
                    PrivilegeChecker checker = manager.privilege;
                    // Removing the UUID's dashes leaves 32 hex digits, so each run gets its own
                    // staging directory name.
                    String temporary = "/data/local/tmp/wuwa_official_config_" + UUID.randomUUID().toString().replace("-", "");
                    List<File> locals = manager.configSource.files();
                    try {
                        // umask 077 keeps the staged copies readable only by their owner, and rm
                        // -rf first clears any leftover of the same name.
                        manager.runCommand("umask 077; rm -rf -- " + ShellQuote.quote(temporary) + " && mkdir -p " + ShellQuote.quote(temporary), null, 30, "准备内置游戏原配置临时目录");
                        for (File source4 : locals) {
                            // Each file keeps its name in staging, which the staged paths in the
                            // script below rely on.
                            manager.pushFile(source4, temporary + "/" + source4.getName());
                        }
                        StringBuilder script = new StringBuilder();
                        // The steps and exit codes match the root script, but the copies come from
                        // the staged paths.
                        script.append("TARGET=").append(ShellQuote.quote(descriptor.configPath())).append("\n")
                                .append("if [ ! -d \"$TARGET\" ]; then echo WUWA_TARGET_MISSING >&2; exit 40; fi\n");
                        for (File source5 : locals) {
                            String staged = temporary + "/" + source5.getName();
                            String destination3 = descriptor.configPath() + "/" + source5.getName();
                            script.append("cp -f ").append(ShellQuote.quote(staged)).append(" ").append(ShellQuote.quote(destination3)).append(" || { echo WUWA_RESTORE_OFFICIAL_COPY_FAILED:").append(source5.getName()).append(" >&2; exit 50; }\n");
                        }
                        for (File source6 : locals) {
                            String staged = temporary + "/" + source6.getName();
                            String destination4 = descriptor.configPath() + "/" + source6.getName();
                            script.append("cmp -s ").append(ShellQuote.quote(staged)).append(" ").append(ShellQuote.quote(destination4)).append(" || { echo WUWA_RESTORE_OFFICIAL_VERIFY_FAILED:").append(source6.getName()).append(" >&2; exit 51; }\n");
                        }
                        script.append("CLIENT=").append(ShellQuote.quote(descriptor.clientPath())).append("\n")
                                .append("DEST=\"$CLIENT/UE4CommandLine.txt\"\n")
                                .append("if [ -e \"$DEST\" ] || [ -L \"$DEST\" ]; then\n")
                                .append("  chmod 0644 \"$DEST\" 2>/dev/null || true\n")
                                .append("  rm -f -- \"$DEST\" || { echo WUWA_RESTORE_COMMAND_LINE_DELETE_FAILED >&2; exit 52; }\n")
                                .append("fi\n")
                                .append("[ ! -e \"$DEST\" ] || { echo WUWA_RESTORE_COMMAND_LINE_DELETE_FAILED >&2; exit 52; }\n");
                        manager.runCommand(script.toString(), null, 300, "恢复内置游戏原配置");
                    } finally {
                        // The staging directory is removed even when the restore throws; cleanup
                        // errors are swallowed so they cannot replace the restore's own exception.
                        try {
                            checker.exec("rm -rf -- " + ShellQuote.quote(temporary), null, 30);
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            default:
                // The payload is the selected server's descriptor, and a null selection is
                // rejected before the game is touched.
                BackupDescriptor selected = (BackupDescriptor) this.payload;
                GameFileInjector injector = ((SetupController) this.target).backupManager.injector;
                PrivilegeChecker privilege = injector.privilege;
                if (selected == null) {
                    throw new BackupException("未选择游戏服务器");
                }
                // The script force-stops the package and exits 74 if that fails. It then checks
                // pidof once a second for up to 8 tries, exits 0 as soon as no process remains,
                // and exits 75 if one is still running.
                injector.runCommand("PKG=" + ShellQuote.quote(selected.packageName) + "\n"
                        + "am force-stop \"$PKG\" >/dev/null 2>&1 || { echo WUWA_FORCE_STOP_FAILED >&2; exit 74; }\n"
                        + "i=0\n"
                        + "while [ \"$i\" -lt 8 ]; do\n"
                        + "  pidof \"$PKG\" >/dev/null 2>&1 || exit 0\n"
                        + "  sleep 1\n"
                        + "  i=$((i+1))\n"
                        + "done\n"
                        + "echo WUWA_GAME_STILL_RUNNING >&2\n"
                        + "exit 75\n", "更换编程语言前关闭游戏", null);
                // A random name without dashes keeps the staging file unique per run.
                String temporary2 = "/data/local/tmp/wuwa_command_line_" + UUID.randomUUID().toString().replace("-", "");
                String destinationFile = selected.clientPath() + "/UE4CommandLine.txt";
                try {
                    // cat stores the input runCommand feeds it, here LAUNCH_ARGS, in the staging
                    // file; umask 077 keeps that file private.
                    injector.runCommand("umask 077; cat > " + ShellQuote.quote(temporary2) + " || { echo WUWA_PROGRAMMING_LANGUAGE_STAGE_FAILED >&2; exit 79; }\n", "传输编程语言命令文件", GameFileInjector.LAUNCH_ARGS);
                    // The script refuses a missing or symlinked client directory, or a symlinked
                    // destination. It then copies, compares and sets mode 0444, confirms the mode
                    // with stat, and exits 80 to 84 with a marker at each failure.
                    injector.runCommand("TARGET=" + ShellQuote.quote(selected.clientPath()) + "\n"
                            + "EXPECTED=" + ShellQuote.quote(selected.clientPath()) + "\n"
                            + "DEST=" + ShellQuote.quote(destinationFile) + "\n"
                            + "[ \"$TARGET\" = \"$EXPECTED\" ] || { echo WUWA_PROGRAMMING_LANGUAGE_UNSAFE_PATH >&2; exit 80; }\n"
                            + "[ -d \"$TARGET\" ] && [ ! -L \"$TARGET\" ] || { echo WUWA_PROGRAMMING_LANGUAGE_TARGET_MISSING >&2; exit 81; }\n"
                            + "[ ! -L \"$DEST\" ] || { echo WUWA_PROGRAMMING_LANGUAGE_UNSAFE_PATH >&2; exit 80; }\n"
                            + "if [ -e \"$DEST\" ]; then chmod 0644 \"$DEST\" || { echo WUWA_PROGRAMMING_LANGUAGE_WRITE_FAILED >&2; exit 82; }; fi\n"
                            + "cp -f " + ShellQuote.quote(temporary2) + " \"$DEST\" || { echo WUWA_PROGRAMMING_LANGUAGE_WRITE_FAILED >&2; exit 82; }\n"
                            + "cmp -s " + ShellQuote.quote(temporary2) + " \"$DEST\" || { echo WUWA_PROGRAMMING_LANGUAGE_VERIFY_FAILED >&2; exit 83; }\n"
                            + "chmod 0444 \"$DEST\" || { echo WUWA_PROGRAMMING_LANGUAGE_READ_ONLY_FAILED >&2; exit 84; }\n"
                            + "MODE=$(stat -c '%a' \"$DEST\" 2>/dev/null)\n"
                            + "[ \"$MODE\" = \"444\" ] || { echo WUWA_PROGRAMMING_LANGUAGE_READ_ONLY_FAILED:$MODE >&2; exit 84; }\n", "更换编程语言", null);
                } finally {
                    try {
                        // The staging file is always removed, and any cleanup error is ignored so
                        // that a failure in the steps above is what propagates.
                        privilege.exec("rm -f -- " + ShellQuote.quote(temporary2), null, 30);
                    } catch (Exception e2) {
                    }
                }
                return;
        }
    }
}
