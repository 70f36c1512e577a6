/* Backups, presets and game config files of one storage folder, worked on through the privileged shell. */
package app.configdb;

import static androidx.activity.result.ShellQuote.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import app.logging.AppLog;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.source.ConfigSource;
import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.elnetec.config.manager.privilege.ShellResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Keeps snapshots of a game's config folder in a storage folder the user picks, writes quality
 * presets into that config, and writes the settings files that the in-game hook reads. Shell work
 * goes through the shared PrivilegeChecker by way of run, which turns a failed exec or a non-zero
 * exit into a BackupException carrying the script's stderr marker. A snapshot is named by its
 * creation time, and .backup_success is written into it last; listing reads the app's own file
 * view. Presets live under presetRoot, one folder per level; replaceConfig copies them straight
 * from there when root is available, and otherwise through a temporary folder filled over standard
 * input.
 */
public final class BackupManager {
    /** The game config files the presets manage; LOW swaps Scalability.ini for a low-end DeviceProfiles.ini. */
    public static String[] MANAGED_FILES = {"Engine.ini", "GameUserSettings.ini", "Scalability.ini", "DeviceProfiles.ini"};
    /**
     * These are the files that every level other than LOW holds; filesOf chooses between this list
     * and LOW_PRESET_FILES.
     */
    public static String[] PRESET_FILES = {"Engine.ini", "GameUserSettings.ini", "Scalability.ini"};
    public static String[] LOW_PRESET_FILES = {"Engine.ini", "GameUserSettings.ini", "DeviceProfiles.ini"};
    /**
     * A snapshot name is eight digits, an underscore, six digits, an underscore and three digits,
     * which is what NAME_FORMAT produces from a time in milliseconds.
     */
    private static final String NAME_PATTERN = "[0-9]{8}_[0-9]{6}_[0-9]{3}";
    private static final String NAME_FORMAT = "yyyyMMdd_HHmmss_SSS";
    private static final String STORAGE_KEY = "backup_storage_path";
    public PrivilegeChecker privilege;
    public SharedPreferences preferences;
    public ConfigSource configSource;
    public ConfigSource fileAccess;
    public GameFileInjector injector;
    public File presetRoot;

    /**
     * The constructor wires the shell, the preferences and the folders that all later calls share.
     */
    public BackupManager(Context context, PrivilegeChecker privilege, SharedPreferences preferences) {
        this.privilege = privilege;
        this.preferences = preferences;
        this.configSource = new ConfigSource(context);
        // fileAccess is the same ConfigSource object as configSource, not a second one.
        this.fileAccess = configSource;
        this.injector = new GameFileInjector();
        // The injector runs its scripts through the same shell as this manager.
        injector.privilege = privilege;
        this.presetRoot = new File(context.getFilesDir(), "presets");
        // The log file is static, so the manager made last decides where AppLog writes.
        AppLog.logFile = new File(context.getFilesDir(), "logs/app.log");
    }

    private static String[] filesOf(QualityLevel level) {
        return level == QualityLevel.LOW ? LOW_PRESET_FILES : PRESET_FILES;
    }

    /** The ini text of one preset file: the level's own settings, stepping up from LOW (0) to ULTRA (3). */
    public static String presetContent(QualityLevel level, String fileName) {
        // Levels are told apart by ordinal, and each array below has four entries, one for each
        // ordinal from 0 to 3.
        int q = level.ordinal();
        switch (fileName) {
            case "Engine.ini":
                // For ordinal 2 this gives a scale factor of 1.25, a shadow resolution of 512 << 2
                // = 2048, a view distance of 1.0 and a foliage density of 0.8.
                return "[SystemSettings]\nr.MobileContentScaleFactor=" + new String[]{"0.75", "1.0", "1.25", "1.5"}[q]
                        + "\nr.Shadow.MaxResolution=" + (512 << q)
                        + "\nr.ViewDistanceScale=" + new String[]{"0.6", "0.8", "1.0", "1.2"}[q]
                        + "\nfoliage.DensityScale=" + new String[]{"0.4", "0.6", "0.8", "1.0"}[q] + "\n";
            case "GameUserSettings.ini":
                // Resolution quality rises by 10 per ordinal, from 70 at 0 to 100 at 3; each of
                // the six group lines below takes the ordinal itself as its value.
                StringBuilder text = new StringBuilder("[ScalabilityGroups]\nsg.ResolutionQuality=" + (70 + 10 * q) + "\n");
                for (String group : new String[]{"ViewDistance", "Shadow", "PostProcess", "Texture", "Effects", "Foliage"}) {
                    text.append("sg.").append(group).append("Quality=").append(q).append("\n");
                }
                return text.toString();
            case "Scalability.ini":
                // The section names carry the ordinal; at ordinal 1 the shadow section allows 2
                // cascades and the particle LOD bias is 2.
                return "[ShadowQuality@" + q + "]\nr.Shadow.CSM.MaxCascades=" + (q + 1)
                        + "\n\n[EffectsQuality@" + q + "]\nr.ParticleLODBias=" + (3 - q) + "\n";
            case "DeviceProfiles.ini":
                // Only ordinal 0 lowers the scale factor in this file; every other level writes
                // 1.0.
                return "[Android DeviceProfile]\n+CVars=r.MobileContentScaleFactor=" + (q == 0 ? "0.75" : "1.0")
                        + "\n+CVars=sg.ShadowQuality=" + q + "\n";
            default:
                // Any name outside the four managed files is rejected, so a caller's list of file
                // names has to come from MANAGED_FILES or one of its subsets.
                throw new IllegalArgumentException("Unknown preset file: " + fileName);
        }
    }

    /**
     * Shell text that copies the contents of folder source into folder target (both shell expressions,
     * put in double quotes), leaving the snapshot marker files out; exits 61 with failureTag on failure.
     */
    public static String copyScript(String source, String target, boolean clearTarget, String failureTag, boolean verify) {
        // Every step below ends with this tail, so the script stops at the first failing command
        // with exit 61 and failureTag on stderr.
        String fail = " || { echo " + failureTag + " >&2; exit 61; }\n";
        // Copying from $CP_FROM/. also takes hidden entries. clearTarget first empties the
        // target's top level. The marker files are then deleted from the copy. With verify, each
        // regular source file is compared byte by byte, and the subshell's exit 1 makes the whole
        // pipeline fail.
        return "CP_FROM=\"" + source + "\"\nCP_TO=\"" + target + "\"\n"
                + "mkdir -p \"$CP_TO\"" + fail
                + (clearTarget ? "find \"$CP_TO\" -mindepth 1 -maxdepth 1 -exec rm -rf -- {} +" + fail : "")
                + "cp -R \"$CP_FROM/.\" \"$CP_TO/\"" + fail
                + "rm -f \"$CP_TO/.backup_success\" \"$CP_TO/.display_name\" \"$CP_TO/.automatic_snapshot\"" + fail
                + (verify ? "(cd \"$CP_FROM\" && find . -type f ! -name .backup_success ! -name .display_name ! -name .automatic_snapshot)"
                        + " | while IFS= read -r F; do cmp -s \"$CP_FROM/$F\" \"$CP_TO/$F\" || exit 1; done" + fail : "");
    }

    /**
     * Shell text that copies the level's files from presetDir (already quoted) into targetPath, checks each
     * copy and removes the managed files the level does not use.
     */
    public static String replaceScript(QualityLevel level, String presetDir, String targetPath, String code) {
        // TARGET is quoted here, while presetDir is spliced in as given, which is why callers pass
        // it already quoted. A missing target folder stops the script with exit 40 before any file
        // changes.
        StringBuilder script = new StringBuilder("SRC=" + presetDir + "\nTARGET=" + quote(targetPath) + "\n"
                + "[ -d \"$TARGET\" ] || { echo WUWA_TARGET_MISSING >&2; exit 40; }\n");
        List<String> used = Arrays.asList(filesOf(level));
        // Each managed file is either copied and then compared (exits 50 and 51) or removed (exit
        // 53). For LOW, Scalability.ini is deleted and DeviceProfiles.ini is copied.
        for (String name : MANAGED_FILES) {
            String from = "\"$SRC/" + name + "\"", to = "\"$TARGET/" + name + "\"";
            if (used.contains(name)) {
                script.append("cp -f ").append(from).append(" ").append(to).append(" || { echo WUWA_PRESET_COPY_FAILED:").append(name).append(" >&2; exit 50; }\n")
                        .append("cmp -s ").append(from).append(" ").append(to).append(" || { echo WUWA_PRESET_VERIFY_FAILED:").append(name).append(" >&2; exit 51; }\n");
            } else {
                script.append("rm -f -- ").append(to).append(" || { echo WUWA_PRESET_DELETE_FAILED:").append(name).append(" >&2; exit 53; }\n");
            }
        }
        // The last line echoes the given code on stdout; the markers on stderr are what run puts
        // into its BackupException.
        return script.append("echo WUWA_PRESET_APPLIED:").append(quote(code)).append("\n").toString();
    }

    public String getStoragePath() {
        // Without a saved choice, the store is a folder under the external storage root; process
        // saves the absolute path it has checked.
        return preferences.getString(STORAGE_KEY, Environment.getExternalStorageDirectory().getAbsolutePath() + "/ConfigManager");
    }

    /** Makes sure the new storage folder exists and is writable, then saves it as the storage path. */
    public void process(String path) throws BackupException {
        // Typed paths name the shared storage as /storage/emulated/0; it is the external storage root.
        File folder = new File(path.replaceFirst("^/storage/emulated/0(?=/|$)", Environment.getExternalStorageDirectory().getAbsolutePath()));
        // A folder that already exists is taken as it is; otherwise mkdirs must create it together
        // with any missing parents.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new BackupException("无法创建备份目录：" + path);
        }
        // Writability is proven by creating and closing an empty probe file; the finally removes
        // the probe whether or not the write worked.
        File probe = new File(folder, ".write_test");
        try {
            new FileOutputStream(probe).close();
        } catch (IOException e) {
            throw new BackupException("备份目录不可写：" + path);
        } finally {
            probe.delete();
        }
        // commit is used rather than apply, so the new path is stored before process returns and
        // getStoragePath sees it at once.
        preferences.edit().putString(STORAGE_KEY, folder.getAbsolutePath()).commit();
    }

    public String backupDirectory(BackupDescriptor descriptor) {
        // Each game edition has its own subfolder under the storage path, named by its code.
        return getStoragePath() + "/" + descriptor.code;
    }

    /** Runs script with the given shell; a failure becomes a BackupException naming label and the script's marker. */
    static void run(PrivilegeChecker shell, String script, String stdin, int timeoutSeconds, String label) throws BackupException {
        ShellResult result;
        try {
            // If exec throws, the error is reported with the exception's message, since there is
            // no result to read.
            result = shell.exec(script, stdin, timeoutSeconds);
        } catch (Exception e) {
            throw new BackupException(label + "失败：" + e.getMessage());
        }
        if (!result.isSuccess()) {
            // The trimmed stderr, such as a WUWA_ marker, is preferred; when stderr is empty, the
            // message ends with the exit code instead.
            String error = result.error == null ? "" : result.error.trim();
            throw new BackupException(label + "失败：" + (error.isEmpty() ? "退出码 " + result.exitCode : error));
        }
    }

    public void runCommand(String script, String stdin, int timeoutSeconds, String label) throws BackupException {
        run(privilege, script, stdin, timeoutSeconds, label);
    }

    private String query(String script, String label) throws BackupException {
        try {
            // The timeout is fixed at 30 seconds. On success the trimmed stdout is the answer, so
            // a script that prints nothing yields an empty string.
            ShellResult result = privilege.exec(script, null, 30);
            if (result.isSuccess()) {
                return result.output.trim();
            }
        } catch (Exception e) {
            throw new BackupException(label + "失败：" + e.getMessage());
        }
        // A non-zero exit is reported with the label alone, without stderr or the exit code.
        throw new BackupException(label + "失败");
    }

    /** Force-stops the game and waits up to 8 seconds for its process to end (exit 74 / 75). */
    public void closeGame(BackupDescriptor descriptor, String reason) throws BackupException {
        // pidof fails once no process has the package name, and the loop then ends with exit 0.
        // After 8 one-second checks the script gives up with exit 75; the 30-second timeout leaves
        // room for this.
        runCommand("PKG=" + quote(descriptor.packageName) + "\n"
                + "am force-stop \"$PKG\" >/dev/null 2>&1 || { echo WUWA_FORCE_STOP_FAILED >&2; exit 74; }\n"
                + "i=0\nwhile [ \"$i\" -lt 8 ]; do\n  pidof \"$PKG\" >/dev/null 2>&1 || exit 0\n  sleep 1\n  i=$((i+1))\ndone\n"
                + "echo WUWA_GAME_STILL_RUNNING >&2\nexit 75\n", null, 30, reason);
    }

    /** Writes a local file to target through the shell's standard input, for a shell that cannot read the app's files. */
    public void pushFile(File file, String target) throws BackupException {
        String text;
        try {
            // The file is read whole as UTF-8 text, because it is handed to run as the stdin
            // String.
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new BackupException("无法读取文件：" + file.getName());
        }
        // umask 077 makes the new file readable by the shell's user only; quoting target keeps any
        // path as one shell word.
        runCommand("umask 077; cat > " + quote(target) + " || { echo WUWA_PUSH_FAILED >&2; exit 70; }\n", text, 60, "传输文件 " + file.getName());
    }

    private static void checkName(String name) throws BackupException {
        // deleteBackups and writeBackupLabel put names into shell text, so only names of this
        // digit pattern get through; null fails as well.
        if (name == null || !name.matches(NAME_PATTERN)) {
            throw new BackupException("备份名称无效：" + name);
        }
    }

    /** Snapshots the game's config folder into the backup store; returns the snapshot name. */
    public String createBackup(BackupDescriptor descriptor, boolean automatic) throws BackupException {
        String root = backupDirectory(descriptor);
        // Locale.US keeps the digits ASCII, so the names match NAME_PATTERN whatever the device
        // locale is.
        SimpleDateFormat format = new SimpleDateFormat(NAME_FORMAT, Locale.US);
        long time = System.currentTimeMillis();
        String name = format.format(new Date(time));
        // On a clash the time moves on one millisecond at a time until the name is unused, so two
        // backups made in the same millisecond still get different names.
        while (new File(root, name).exists()) {
            name = format.format(new Date(++time));
        }
        String fail = " || { echo WUWA_BACKUP_CREATE_FAILED >&2; exit 41; }\n";
        // The steps run in this order: source check (exit 40), folder creation (41), copy with
        // verify (61), the optional automatic marker, and then .backup_success last. Because of
        // this order, listBackups does not show a snapshot whose script failed before that last
        // step.
        runCommand("SRC=" + quote(descriptor.configPath()) + "\nSNAP=" + quote(root + "/" + name) + "\n"
                + "[ -d \"$SRC\" ] || { echo WUWA_TARGET_MISSING >&2; exit 40; }\n"
                + "mkdir -p \"$SNAP\"" + fail
                + copyScript("$SRC", "$SNAP", false, "WUWA_BACKUP_COPY_FAILED", true)
                + (automatic ? ": > \"$SNAP/.automatic_snapshot\"" + fail : "")
                + ": > \"$SNAP/.backup_success\"" + fail, null, 300, "创建备份");
        // The name returned is the folder name, the same string that deleteBackups and
        // writeBackupLabel take.
        return name;
    }

    /** The finished snapshots (those with .backup_success), newest first. */
    public ArrayList<ScopeRecord> listBackups(BackupDescriptor descriptor) throws BackupException {
        ArrayList<ScopeRecord> records = new ArrayList<>();
        File root = new File(backupDirectory(descriptor));
        // A missing store folder means there are no snapshots, not an error; a folder that cannot
        // be listed (a null listing) throws.
        if (!root.exists()) {
            return records;
        }
        File[] folders = root.listFiles();
        if (folders == null) {
            throw new BackupException("无法读取备份目录");
        }
        SimpleDateFormat format = new SimpleDateFormat(NAME_FORMAT, Locale.US);
        for (File folder : folders) {
            // Folders with other names are skipped, and so is any snapshot without the success
            // marker, such as one whose copy failed.
            if (!folder.getName().matches(NAME_PATTERN) || !new File(folder, ".backup_success").isFile()) {
                continue;
            }
            ScopeRecord record = new ScopeRecord();
            record.name = folder.getName();
            // enabled holds whether the snapshot was marked as automatic.
            record.enabled = new File(folder, ".automatic_snapshot").isFile();
            try {
                // A missing or blank .display_name leaves label null.
                String label = new String(Files.readAllBytes(new File(folder, ".display_name").toPath()), StandardCharsets.UTF_8).trim();
                record.label = label.isEmpty() ? null : label;
            } catch (IOException e) {
                record.label = null;
            }
            try {
                // durationMs holds the creation time parsed from the name, in epoch milliseconds;
                // the folder's modification time is the fallback.
                record.durationMs = format.parse(record.name).getTime();
            } catch (ParseException e) {
                record.durationMs = folder.lastModified();
            }
            records.add(record);
        }
        // The names are fixed-width digits, so descending string order puts the newest first.
        records.sort((a, b) -> b.name.compareTo(a.name));
        return records;
    }

    public void deleteBackups(BackupDescriptor descriptor, List<String> names) throws BackupException {
        StringBuilder script = new StringBuilder("ROOT=" + quote(backupDirectory(descriptor)) + "\n");
        for (String name : names) {
            // Every name is checked while the script is built, before it runs, so one bad name
            // deletes nothing. An empty list runs a script that only sets ROOT.
            checkName(name);
            // Each deletion is confirmed by checking that the folder is gone. The first failure
            // exits 56 with its name; earlier deletions stay done and later ones are not tried.
            script.append("rm -rf -- \"$ROOT/").append(name).append("\" && [ ! -e \"$ROOT/").append(name)
                    .append("\" ] || { echo WUWA_BACKUP_DELETE_FAILED:").append(name).append(" >&2; exit 56; }\n");
        }
        runCommand(script.toString(), null, 120, "删除备份");
    }

    /** Writes the snapshot's display name (.display_name); automatic also marks it as an automatic snapshot. */
    public void writeBackupLabel(BackupDescriptor descriptor, String name, String label, boolean automatic) throws BackupException {
        checkName(name);
        String fail = " || { echo WUWA_BACKUP_LABEL_FAILED >&2; exit 57; }\n";
        // Only a finished snapshot takes a label (exit 52 otherwise). The label reaches cat as
        // stdin, so the shell does not parse its text, and passing automatic as false leaves an
        // existing marker in place.
        runCommand("SNAP=" + quote(backupDirectory(descriptor) + "/" + name) + "\n"
                + "[ -f \"$SNAP/.backup_success\" ] || { echo WUWA_NO_MANUAL_BACKUP >&2; exit 52; }\n"
                + "cat > \"$SNAP/.display_name\"" + fail
                + (automatic ? ": > \"$SNAP/.automatic_snapshot\"" + fail : ""), label, 30, "写入备份名称");
    }

    /** The number of snapshots in the backup store. */
    public int readBackup(BackupDescriptor descriptor) throws BackupException {
        // This counts through listBackups, so only finished snapshots are counted and a missing
        // store gives 0.
        return listBackups(descriptor).size();
    }

    /** The number of the game's running processes. */
    public int countBackups(BackupDescriptor descriptor) throws BackupException {
        // set -- puts each PID from pidof into the positional parameters, and $# prints how many
        // there are. PIDs 123 and 456 give 2, and no process gives 0.
        return Integer.parseInt(query("set -- $(pidof " + quote(descriptor.packageName) + " 2>/dev/null)\necho $#\n", "检测游戏进程"));
    }

    /** Writes the level's preset into the game's config before a launch (nothing without a level). */
    public void replaceConfig(BackupDescriptor descriptor, QualityLevel level) throws BackupException {
        // A null level means no preset is wanted, so the game is not even stopped.
        if (level == null) {
            return;
        }
        // All of the level's files must exist in the app's storage before the game is touched.
        if (!hasPreset(level)) {
            throw new BackupException("预设文件缺失，请重新安装App");
        }
        // closeGame throws if the game keeps running, so no file is replaced while its process is
        // alive.
        closeGame(descriptor, "启动前关闭游戏");
        if (privilege.rootAvailable) {
            // With root, the shell reads the app's preset folder directly.
            runCommand(replaceScript(level, quote(presetDirectory(level).getAbsolutePath()), descriptor.configPath(), descriptor.code), null, 34, "替换画质预设");
            return;
        }
        // Without root, a fresh folder with a random name under /data/local/tmp receives the
        // files, which pushFile writes through stdin.
        String temp = "/data/local/tmp/wuwa_config_manager_" + UUID.randomUUID().toString().replace("-", "");
        try {
            // Any leftover with the same name is removed first, and umask 077 keeps the folder
            // private to the shell user.
            runCommand("umask 077; rm -rf -- " + quote(temp) + " && mkdir -p " + quote(temp), null, 30, "准备 Shizuku 临时目录");
            for (String name : filesOf(level)) {
                pushFile(new File(presetDirectory(level), name), temp + "/" + name);
            }
            runCommand(replaceScript(level, quote(temp), descriptor.configPath(), descriptor.code), null, 34, "替换画质预设");
        } finally {
            try {
                // Cleanup runs on both success and failure; its own errors are swallowed, so the
                // replace result or exception is what the caller sees.
                privilege.exec("rm -rf -- " + quote(temp), null, 30);
            } catch (Exception e) {
            }
        }
    }

    public File presetDirectory(QualityLevel level) {
        // Each level's files sit in a subfolder of presetRoot named by its presetId.
        return new File(presetRoot, level.presetId);
    }

    public boolean hasPreset(QualityLevel level) throws BackupException {
        for (String name : filesOf(level)) {
            // A directory or a missing entry counts as absent.
            if (!new File(presetDirectory(level), name).isFile()) {
                return false;
            }
        }
        return true;
    }

    /** Whether none of the level's preset files has any content. */
    public boolean isPresetEmpty(QualityLevel level) {
        for (String name : filesOf(level)) {
            // A missing file has length 0, so missing files also count as empty.
            if (new File(presetDirectory(level), name).length() > 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether every file of the level holds exactly its preset text. */
    public boolean verifyPreset(QualityLevel level) throws IOException {
        for (String name : filesOf(level)) {
            File file = new File(presetDirectory(level), name);
            // The whole UTF-8 text is compared with presetContent, so one changed byte or a
            // missing file fails the check.
            if (!file.isFile() || !presetContent(level, name).equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                return false;
            }
        }
        return true;
    }

    /** Removes every written preset, so no level counts as present. */
    public void resetPresets() {
        // presetRoot itself is removed as well, so its folders must be made again before writeFile
        // can put presets back.
        deleteTree(presetRoot);
    }

    private static void deleteTree(File file) {
        // Children are deleted first because File.delete removes only empty folders; listFiles is
        // null for plain files, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Writes text to file through file.tmp and a rename, so a file is never left half written. */
    public void writeFile(File file, String text) throws IOException {
        // The try closes the stream before the rename, so the full text is on disk before the temp
        // file is renamed over file.
        File temp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // When the rename fails, the temp file is removed and an IOException is thrown.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("无法写入 " + file.getName());
        }
    }

    /** The folder in the game's files where the hook reads its settings and writes its state. */
    private static String hookDirectory(BackupDescriptor descriptor) {
        // This folder sits inside the game's app-data directory on external storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + descriptor.packageName + "/files/force_quality";
    }

    /** The state the hook wrote in the game (hook_state: 1 active), or null when it wrote none. */
    public Boolean queryHookState(BackupDescriptor descriptor) throws BackupException {
        // When hook_state is missing, the test succeeds without output, so query returns an empty
        // string and the result is null. Any content other than 1 gives false.
        String state = query("F=" + quote(hookDirectory(descriptor) + "/hook_state") + "\n[ ! -f \"$F\" ] || cat \"$F\"\n", "读取模块状态");
        return state.isEmpty() ? null : "1".equals(state);
    }

    /** Whether a running game process has this app's module loaded. */
    public boolean isHookActive(BackupDescriptor descriptor) throws BackupException {
        // Each game process's memory map is searched for this app's package name. The first match
        // prints 1; no match, or no process, prints 0.
        return "1".equals(query("for P in $(pidof " + quote(descriptor.packageName) + " 2>/dev/null); do\n"
                + "  grep -q com.elnetec.config.manager \"/proc/$P/maps\" 2>/dev/null && { echo 1; exit 0; }\ndone\necho 0\n", "检测模块注入"));
    }

    private void writeHookSetting(BackupDescriptor descriptor, String key, String value, String label) throws BackupException {
        // The folder is made first, then printf '%s' writes the value with no trailing newline; a
        // failure exits 90 with the key.
        runCommand("D=" + quote(hookDirectory(descriptor)) + "\n"
                + "mkdir -p \"$D\" && printf '%s' " + quote(value) + " > \"$D/" + key + "\" || { echo WUWA_HOOK_SETTING_FAILED:" + key + " >&2; exit 90; }\n", null, 30, label);
    }

    public void setForceQualityEnabled(BackupDescriptor descriptor, boolean enabled) throws BackupException {
        // The flag goes into the file named enabled as 1 or 0.
        writeHookSetting(descriptor, "enabled", enabled ? "1" : "0", "写入画质增强开关");
    }

    public void setNative120(BackupDescriptor descriptor, boolean enabled) throws BackupException {
        writeHookSetting(descriptor, "native_120", enabled ? "1" : "0", "写入原生 120 开关");
    }

    public void setFrameRate(BackupDescriptor descriptor, int fps) throws BackupException {
        // The limit is written as decimal text, so 60 becomes the two characters 60.
        writeHookSetting(descriptor, "fps", String.valueOf(fps), "写入帧率上限");
    }

    public void setHookMode(BackupDescriptor descriptor, String mode) throws BackupException {
        writeHookSetting(descriptor, "mode", mode, "写入画质档位");
    }
}
