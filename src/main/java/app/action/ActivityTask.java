/*
 * Runs one of several small jobs for MainActivity, and the action code given to the constructor
 * picks which one. Codes 6, 8 and 10 do slow work: they rebuild and check presets, load a remote
 * manifest, or probe the root shell. Each of them hands its result back by posting a new runnable
 * to the activity's handler. Code 12 queues code 8 on the activity's executor when a manifest URL
 * is set. Codes 0, 1, 2 and 9 return at once if the activity is destroyed, and otherwise dismiss
 * progress and show toasts or dialogs.
 */
package app.action;

import android.text.TextUtils;
import android.widget.Toast;

import app.color.DispatchRunnable;
import app.configdb.BackupManager;
import app.configdb.Notice;
import app.configdb.RemoteManifest;
import app.logging.AppLog;
import app.model.QualityLevel;
import app.navigation.BottomNavigationView;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.elnetec.config.manager.privilege.ShellResult;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class ActivityTask implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 13 have their own case, and any other value falls
     * to default, which finishes startup.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Notice notice = null;
        switch (this.action) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Without this guard a late callback would dismiss progress and toast on an
                // activity that has gone; cases 1, 2 and 9 repeat it.
                if (mainActivity.destroyed) {
                    return;
                }
                mainActivity.dismissProgress();
                Toast.makeText(mainActivity, R.string.manual_backups_deleted, Toast.LENGTH_LONG).show();
                mainActivity.refreshState();
                // The backup list is rebuilt as well as the state because the set of backups has
                // just changed.
                mainActivity.refreshBackupList();
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                if (mainActivity2.destroyed) {
                    return;
                }
                mainActivity2.dismissProgress();
                Toast.makeText(mainActivity2, R.string.rename_success, Toast.LENGTH_LONG).show();
                mainActivity2.refreshState();
                mainActivity2.refreshBackupList();
                return;
            case 2:
                MainActivity mainActivity7 = this.activity;
                if (mainActivity7.destroyed) {
                    return;
                }
                mainActivity7.dismissProgress();
                mainActivity7.refreshState();
                // Unlike cases 0 and 1, success is shown in a confirmation dialog instead of a
                // toast, and the backup list is not refreshed.
                mainActivity7.showConfirmDialog(mainActivity7.getString(R.string.dialog_completed), mainActivity7.getString(R.string.operation_success), 2, 0, R.string.done, null, false);
                return;
            case 3:
                // Cases 3 and 4 do the same thing; case 13 differs only by passing false.
                this.activity.refreshAccess(true);
                return;
            case 4:
                this.activity.refreshAccess(true);
                return;
            case 5:
                MainActivity mainActivity5 = this.activity;
                BottomNavigationView navigation = mainActivity5.bottomNavigation;
                // Nothing happens until both the navigation bar and the home content exist.
                if (navigation != null && mainActivity5.homeContent != null) {
                    // If home is not selected, selecting it is left to the navigation view; if it
                    // is already selected, showPage is called directly.
                    if (navigation.getSelectedItemId() != R.id.navigation_home) {
                        mainActivity5.bottomNavigation.setSelectedItemId(R.id.navigation_home);
                        return;
                    } else {
                        mainActivity5.showPage(R.id.navigation_home);
                        return;
                    }
                }
                return;
            case 6:
                // Rebuilds every quality level's working preset directory off the UI thread; ready
                // ends true only if all levels are written, all verify and the config source
                // verifies.
                String[] standardFiles = BackupManager.PRESET_FILES;
                String[] lowFiles = BackupManager.LOW_PRESET_FILES;
                QualityLevel qualityLevel = QualityLevel.LOW;
                MainActivity mainActivity3 = this.activity;
                BackupManager backupManager = mainActivity3.backupManager;
                File file = backupManager.presetRoot;
                boolean ready = false;
                // If the preset root is neither a directory nor creatable, presets are reset and
                // ready stays false without any level being touched.
                if (!file.isDirectory() && !file.mkdirs()) {
                    backupManager.resetPresets();
                } else {
                    try {
                        // For each level: make its directory, drop managed files it does not use,
                        // write the files it wants, then delete DeviceProfile.ini.
                        for (QualityLevel qualityLevel2 : QualityLevel.all()) {
                            File presetDir = backupManager.presetDirectory(qualityLevel2);
                            if (!presetDir.isDirectory() && !presetDir.mkdirs()) {
                                // An IOException from any level jumps to the catch below, so the
                                // levels after it are not written.
                                throw new IOException("无法创建工作预设目录：" + qualityLevel2.displayName);
                            }
                            // Only the LOW level uses LOW_PRESET_FILES. Every other level uses
                            // PRESET_FILES.
                            String[] wanted = qualityLevel2 == qualityLevel ? lowFiles : standardFiles;
                            // Remove managed files (and their temporaries) that this level does not use
                            for (int index = 0; index < 4; index++) {
                                // Only the first four entries of MANAGED_FILES are checked, so the
                                // array must hold at least four.
                                String managedFile = BackupManager.MANAGED_FILES[index];
                                boolean used = false;
                                for (String name : wanted) {
                                    if (name.equals(managedFile)) {
                                        used = true;
                                        break;
                                    }
                                }
                                // For example, a managed file absent from LOW_PRESET_FILES is
                                // deleted from the LOW directory together with its .tmp copy;
                                // delete results are ignored.
                                if (!used) {
                                    new File(presetDir, managedFile).delete();
                                    new File(presetDir, managedFile + ".tmp").delete();
                                }
                            }
                            for (String fileName : wanted) {
                                String content = BackupManager.presetContent(qualityLevel2, fileName);
                                // Every wanted file is rewritten from presetContent, so running
                                // this case again restores the presets to their built-in content.
                                backupManager.writeFile(new File(presetDir, fileName), content);
                            }
                            new File(presetDir, "DeviceProfile.ini").delete();
                        }
                        // Verification starts only after all levels are written, and the first
                        // level that fails ends the check.
                        ready = true;
                        Iterator it2 = QualityLevel.all().iterator();
                        while (it2.hasNext()) {
                            if (!backupManager.verifyPreset((QualityLevel) it2.next())) {
                                ready = false;
                                break;
                            }
                        }
                        if (ready) {
                            // The config source is checked only once every preset has passed.
                            ready = backupManager.configSource.verify();
                        }
                    } catch (IOException e) {
                        AppLog.error("Preset", "内置加密配置解密或校验失败", e);
                        // Presets are reset and ready is forced false whenever writing or checking
                        // throws.
                        backupManager.resetPresets();
                        ready = false;
                    }
                }
                // The result is posted whether or not preparation succeeded, with code 0, and the
                // handler runs it on the activity's thread.
                mainActivity3.handler.post(new ResultRunnable(mainActivity3, ready, 0));
                return;
            case 7:
                this.activity.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
                return;
            case 8:
                MainActivity mainActivity8 = this.activity;
                try {
                    // Any exception while loading, including a null in the manifest chain, only
                    // logs a warning and leaves notice null.
                    notice = mainActivity8.remoteManifest.load().manifest.onboarding;
                } catch (Exception e) {
                    AppLog.warn("RemoteOnboarding", "加载远程开屏内容失败：" + e.getMessage());
                }
                // Nothing is posted when loading failed or the manifest has no onboarding notice.
                if (notice != null) {
                    mainActivity8.handler.post(new DispatchRunnable(mainActivity8, 4, notice));
                }
                return;
            case 9:
                MainActivity mainActivity9 = this.activity;
                if (mainActivity9.destroyed) {
                    return;
                }
                mainActivity9.dismissProgress();
                // Raising generation makes results from backup tasks started before the storage
                // change fail their generation check, so they are dropped.
                mainActivity9.generation++;
                Toast.makeText(mainActivity9, R.string.storage_changed, Toast.LENGTH_LONG).show();
                mainActivity9.refreshState();
                return;
            case 10:
                MainActivity mainActivity10 = this.activity;
                PrivilegeChecker privilegeChecker = mainActivity10.privilegeChecker;
                String rootProvider;
                // Without root no probe is run; with root, the shell script names the provider.
                if (!privilegeChecker.rootAvailable) {
                    rootProvider = "";
                } else {
                    // Detect which root solution is installed; fall back to plain "Root"
                    try {
                        // The script tests for KernelSU, APatch and Magisk markers in that order
                        // and prints the first one found, or Root; 8 is passed to exec as given.
                        ShellResult shellResult = privilegeChecker.exec("if [ -d /data/adb/ksu ] || command -v ksud >/dev/null 2>&1; then\n"
                                + "  echo KernelSU\n"
                                + "elif [ -d /data/adb/ap ] || command -v apd >/dev/null 2>&1; then\n"
                                + "  echo APatch\n"
                                + "elif [ -d /data/adb/magisk ] || command -v magisk >/dev/null 2>&1; then\n"
                                + "  echo Magisk\n"
                                + "else\n"
                                + "  echo Root\n"
                                + "fi\n", null, 8);
                        String output = shellResult.output.trim();
                        if (shellResult.isSuccess() && !output.isEmpty()) {
                            // Only the first output line is kept. A failed command,
                            // empty output or exception falls back to "Root".
                            int indexOf = output.indexOf('\n');
                            // For example, output "Magisk\nextra" becomes "Magisk".
                            rootProvider = indexOf >= 0 ? output.substring(0, indexOf).trim() : output;
                        } else {
                            rootProvider = "Root";
                        }
                    } catch (Exception e) {
                        rootProvider = "Root";
                    }
                }
                // The provider name goes back to the activity through MainTaskRunnable with code
                // 1.
                mainActivity10.handler.post(new MainTaskRunnable(mainActivity10, rootProvider, 1));
                return;
            case 11:
                this.activity.startMainFlow();
                return;
            case 12:
                MainActivity mainActivity12 = this.activity;
                RemoteManifest remoteManifest = mainActivity12.remoteManifest;
                // The remote load is queued only when a manifest exists and its URL is non-empty;
                // otherwise this case does nothing.
                if (remoteManifest != null && !TextUtils.isEmpty(remoteManifest.url)) {
                    mainActivity12.executor.execute(new ActivityTask(mainActivity12, 8));
                    return;
                }
                return;
            case 13:
                this.activity.refreshAccess(false);
                return;
            default:
                // Any action code not listed above, such as 14 or -1, ends up here.
                this.activity.finishStartup();
                return;
        }
    }
}
