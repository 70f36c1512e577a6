/*
 * Dispatches main-screen clicks by the action code given at construction, acting on the
 * MainActivity and its helpers. The codes cover target selection, sharing the log file, quality
 * apply and game launch through SetupController, manual backup and backup scans via BackupTask,
 * retention and storage option dialogs, opening the storage folder, links and page switches. Any
 * unlisted code runs a Shizuku reconnect through PrivilegeChecker. Actions that need a target
 * first call checkTarget and stop when it returns false. Manual backup and launch set busy,
 * increment operationCounter, refresh controls and show progress before queueing work; the backup
 * scan only shows progress.
 */
package app.action;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.elnetec.config.manager.privilege.PrivilegeTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logging.AppLog;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.quality.ApplyTask;
import app.quality.LaunchTask;
import app.quality.SetupController;

import rikka.shizuku.Shizuku;

public final class MainActionListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public MainActionListener(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View clickedView) {
        final int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0: {
                mainActivity.selectTarget(BackupDescriptor.CHINA_OFFICIAL);
                return;
            }
            case 1: {
                mainActivity.proceed(true);
                return;
            }
            case 2: {
                Context context = this.activity;
                // Flush runs before the URI lookup so anything AppLog buffers is written before
                // the file is shared.
                AppLog.flush();
                final Object logLock = AppLog.LOCK;
                Uri logUri;
                // shareUri and logFile are read under AppLog.LOCK; a prepared shareUri is
                // preferred, and a FileProvider URI is built only when it is null and logFile
                // exists as a regular file.
                synchronized (logLock) {
                    logUri = AppLog.shareUri;
                    if (logUri == null) {
                        File logFile = AppLog.logFile;
                        if (logFile != null && logFile.isFile()) {
                            // The authority is the package name plus .fileprovider and has to
                            // match the FileProvider declared for the app.
                            logUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", AppLog.logFile);
                        }
                    }
                }
                // A null URI means neither a prepared share URI nor a log file was found, so a
                // failure toast replaces the share sheet.
                if (logUri == null) {
                    Toast.makeText(context, R.string.log_share_failed, Toast.LENGTH_LONG).show();
                } else {
                    List<Uri> uris = Collections.singletonList(logUri);
                    if (uris != null && !uris.isEmpty()) {
                        try {
                            // One URI uses ACTION_SEND with a single EXTRA_STREAM, and more use
                            // ACTION_SEND_MULTIPLE with a list; with the singleton list here the
                            // single form is taken.
                            Intent shareIntent = uris.size() == 1
                                ? new Intent("android.intent.action.SEND").putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0))
                                : new Intent("android.intent.action.SEND_MULTIPLE").putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList(uris));
                            shareIntent.setType("text/plain");
                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app
                            // read the shared URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The URIs are also put in ClipData so the read grant flag applies to
                            // them when the chooser forwards the intent.
                            ClipData clipData = ClipData.newRawUri("Wuwa CFBP log", uris.get(0));
                            for (int i2 = 1; i2 < uris.size(); i2++) {
                                clipData.addItem(new ClipData.Item(uris.get(i2)));
                            }
                            shareIntent.setClipData(clipData);
                            Object obj = AppLog.LOCK;
                            uris.size();
                            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.log_share_chooser)));
                        } catch (RuntimeException e) {
                            AppLog.error("Logs", "分享日志失败", e);
                            Toast.makeText(context, R.string.log_share_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.log_share_failed, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            case 3: {
                mainActivity.finishAndRemoveTask();
                return;
            }
            case 4: {
                SetupController setupCoordinator = this.activity.setupController;
                MainActivity mainActivity2 = setupCoordinator.presenter.activity;
                BackupDescriptor selectedTarget = mainActivity2.currentTarget;
                // Stops when checkTarget(target, true) rejects the current target.
                if (!mainActivity2.checkTarget(selectedTarget, true)) {
                    return;
                }
                QualityLevel qualityLevel = mainActivity2.currentQuality;
                // An empty preset for the current quality gets a warning dialog whose action is
                // ApplyTask mode 1; otherwise applyQuality runs straight away.
                if (setupCoordinator.backupManager.isPresetEmpty(qualityLevel)) {
                    mainActivity2.showConfirmDialog(mainActivity2.getString(R.string.preset_empty_warning_title), mainActivity2.getString(R.string.preset_empty_warning_message, mainActivity2.qualityLabel(qualityLevel)), 3, R.string.cancel, R.string.continue_test, new ApplyTask(setupCoordinator, selectedTarget, qualityLevel, 1), false);
                } else {
                    setupCoordinator.applyQuality(selectedTarget, qualityLevel);
                }
                return;
            }
            case 5: {
                SetupController setupCoordinator2 = this.activity.setupController;
                MainActivity mainActivity3 = setupCoordinator2.presenter.activity;
                BackupDescriptor selectedTarget2 = mainActivity3.currentTarget;
                // Launching needs a selected target that is also in installedTargets; a null or
                // uninstalled target only shows a message.
                if (selectedTarget2 == null || !mainActivity3.installedTargets.contains(selectedTarget2)) {
                    String notInstalled = mainActivity3.getString(R.string.launch_game_not_installed);
                    mainActivity3.showMessage(notInstalled);
                    return;
                }
                if (!mainActivity3.checkTarget(selectedTarget2, true)) {
                    return;
                }
                QualityLevel level = mainActivity3.currentQuality;
                Object obj2 = AppLog.LOCK;
                if (level != null) {
                    level.name();
                }
                String progressText = mainActivity3.getString(R.string.launch_game_progress);
                // The activity is marked busy before ApplyTask mode 0 goes to SetupController's
                // own executor, not the activity's.
                mainActivity3.busy = true;
                mainActivity3.operationCounter++;
                mainActivity3.refreshControls();
                mainActivity3.showProgress(progressText);
                setupCoordinator2.executor.execute(new ApplyTask(setupCoordinator2, selectedTarget2, level, 0));
                return;
            }
            case 6: {
                SetupController setupCoordinator3 = this.activity.setupController;
                MainActivity mainActivity4 = setupCoordinator3.presenter.activity;
                BackupDescriptor iniTarget = mainActivity4.currentTarget;
                if (iniTarget == null || !mainActivity4.installedTargets.contains(iniTarget)) {
                    // The message names the missing target by its label, or uses
                    // current_target_none when nothing is selected.
                    String fallbackRegion;
                    if (iniTarget == null) {
                        fallbackRegion = mainActivity4.getString(R.string.current_target_none);
                    } else {
                        fallbackRegion = mainActivity4.targetLabel(iniTarget);
                    }
                    String iniNotReady = mainActivity4.getString(R.string.programming_language_game_missing, fallbackRegion);
                    mainActivity4.showMessage(iniNotReady);
                    return;
                }
                if (!mainActivity4.checkTarget(iniTarget, false)) {
                    return;
                }
                // After the install check and checkTarget(target, false) pass, LaunchTask mode 0
                // is handed to the confirm dialog.
                mainActivity4.showConfirmDialog(mainActivity4.getString(R.string.programming_language_confirm_title), mainActivity4.getString(R.string.programming_language_confirm_message, mainActivity4.targetLabel(iniTarget)), 3, R.string.cancel, R.string.programming_language_confirm_button, new LaunchTask(setupCoordinator3, iniTarget, 0), false);
                return;
            }
            case 7: {
                MainActivity mainActivity5 = this.activity;
                BackupDescriptor manualTarget = mainActivity5.currentTarget;
                if (!mainActivity5.checkTarget(manualTarget, false)) {
                    return;
                }
                String regionLabel = manualTarget.code;
                Object obj3 = AppLog.LOCK;
                // BackupTask mode 3 falls to its default branch, which creates the backup and
                // posts the result or an ErrorTask.
                mainActivity5.busy = true;
                mainActivity5.operationCounter++;
                mainActivity5.refreshControls();
                mainActivity5.showProgress(mainActivity5.getString(R.string.progress_manual_backup));
                mainActivity5.executor.execute(new BackupTask(3, mainActivity5, manualTarget));
                return;
            }
            case 8: {
                MainActivity mainActivity6 = this.activity;
                BackupDescriptor backupTarget = mainActivity6.currentTarget;
                if (!mainActivity6.checkTarget(backupTarget, false)) {
                    return;
                }
                // The scan shows progress but does not set busy or bump operationCounter;
                // BackupTask mode 2 lists backups and posts a BackupDialogRunnable.
                mainActivity6.showProgress(mainActivity6.getString(R.string.progress_scan_backup));
                mainActivity6.executor.execute(new BackupTask(2, mainActivity6, backupTarget));
                return;
            }
            case 9: {
                mainActivity.openQuickActions();
                return;
            }
            case 10: {
                MainActivity mainActivity7 = this.activity;
                // Ignored while an operation is running or before backupManager exists.
                if (!mainActivity7.busy && mainActivity7.backupManager != null) {
                    int automaticBackupRetentionLimit = mainActivity7.backupManager.preferences.getInt("automatic_backup_retention", 10);
                    // A stored value outside 0, 5, 10 and 20 is treated as 10; for example a
                    // stored 7 marks the 10 entry as the current selection.
                    if (automaticBackupRetentionLimit != 0 && automaticBackupRetentionLimit != 5 && automaticBackupRetentionLimit != 10 && automaticBackupRetentionLimit != 20) {
                        automaticBackupRetentionLimit = 10;
                    }
                    // Options appear in the order 5, 10, 20, 0. Only the entry equal to the
                    // current limit gets a subtitle, the others stay null, and all use the same
                    // icon. MainTask mode 1 receives this same array, so its indexes line up with
                    // the labels.
                    int[] retentionOptions = new int[]{5, 10, 20, 0};
                    int[] iconOptions = new int[retentionOptions.length];
                    CharSequence[] subtitles = new CharSequence[retentionOptions.length];
                    CharSequence[] labels = new CharSequence[retentionOptions.length];
                    for (int j = 0; j < retentionOptions.length; j++) {
                        labels[j] = mainActivity7.retentionLabel(retentionOptions[j]);
                        subtitles[j] = retentionOptions[j] == automaticBackupRetentionLimit ? mainActivity7.getString(R.string.current_selection) : null;
                        iconOptions[j] = R.drawable.ic_backup_add;
                    }
                    mainActivity7.showOptionsDialog(mainActivity7.getString(R.string.automatic_backup_retention_title), mainActivity7.getString(R.string.automatic_backup_retention_dialog_description), labels, subtitles, iconOptions, new MainTask(mainActivity7, retentionOptions, 1));
                    return;
                }
                return;
            }
            case 11: {
                MainActivity mainActivity8 = this.activity;
                // Changing the storage method requires the permission helper to report a grant;
                // otherwise only a message is shown.
                if (!mainActivity8.permissionHelper.isGranted()) {
                    mainActivity8.showMessage(mainActivity8.getString(R.string.permission_required));
                    return;
                }
                mainActivity8.showOptionsDialog(mainActivity8.getString(R.string.change_storage_method_title), mainActivity8.getString(R.string.change_storage_message), new CharSequence[]{mainActivity8.getString(R.string.choose_storage_folder), mainActivity8.getString(R.string.enter_storage_path)}, null, new int[]{R.drawable.ic_folder, R.drawable.ic_edit}, new MainActivityCallback(mainActivity8, 4));
                return;
            }
            case 12: {
                MainActivity mainActivity9 = this.activity;
                Uri uri = null;
                String storagePath = mainActivity9.backupManager.getStoragePath();
                // A path under /storage/emulated/0/ becomes an external storage document ID by
                // replacing that 20-character prefix with primary:. For example,
                // /storage/emulated/0/Backups/A gives primary:Backups/A, which is used for both
                // the tree URI and the document URI.
                if (storagePath.startsWith("/storage/emulated/0/")) {
                    String relativePath = "primary:" + storagePath.substring(20);
                    Uri treeUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", relativePath);
                    uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, relativePath);
                }
                // Opens the directory in a viewer; if starting it throws, the exception is
                // swallowed and the folder chooser below is used instead.
                if (uri != null) {
                    // The flags grant both read and write access on the directory URI.
                    Intent fileIntent = new Intent("android.intent.action.VIEW").setDataAndType(uri, "vnd.android.document/directory").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mainActivity9.startActivity(fileIntent);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                // Reached when the path is outside /storage/emulated/0/, so uri stays null, or
                // when the viewer could not start; the chooser receives the possibly null uri.
                mainActivity9.chooseStorageFolder(uri, false);
                return;
            }
            case 13: {
                mainActivity.openAnnouncementCenter();
                return;
            }
            case 14: {
                mainActivity.selectTarget(BackupDescriptor.CHINA_BILIBILI);
                return;
            }
            case 15: {
                // Shows the software description with only a done button and no action.
                mainActivity.showConfirmDialog(mainActivity.getString(R.string.software_description_title), mainActivity.getString(R.string.software_description_body), 1, 0, R.string.done, null, false);
                return;
            }
            case 16: {
                mainActivity.openLink(mainActivity.getString(R.string.support_bilibili_url), false);
                return;
            }
            case 17: {
                mainActivity.openLink(mainActivity.getString(R.string.support_qq_group_url), false);
                return;
            }
            case 18: {
                MainActivity mainActivity10 = this.activity;
                mainActivity10.bottomNavigation.setVisibility(View.GONE);
                // The secondary page hides the bottom navigation; action 19 shows it again along
                // with the settings page.
                mainActivity10.showPage(mainActivity10.secondaryPage);
                return;
            }
            case 19: {
                MainActivity mainActivity11 = this.activity;
                mainActivity11.showPage(mainActivity11.settingsPage);
                mainActivity11.bottomNavigation.setVisibility(View.VISIBLE);
                int selectedItemId = mainActivity11.bottomNavigation.getSelectedItemId();
                // setSelectedItemId is called only when settings is not already the selected item.
                if (selectedItemId != R.id.navigation_settings) {
                    mainActivity11.bottomNavigation.setSelectedItemId(R.id.navigation_settings);
                    return;
                }
                return;
            }
            case 20: {
                mainActivity.openLink(mainActivity.getString(R.string.source_repository_url), false);
                return;
            }
            case 21: {
                mainActivity.selectTarget(BackupDescriptor.GLOBAL);
                return;
            }
            case 22: {
                mainActivity.openAnnouncementCenter();
                return;
            }
            case 23: {
                // Actions 23 and 24 both run refreshAll.
                mainActivity.refreshAll();
                return;
            }
            case 24: {
                mainActivity.refreshAll();
                return;
            }
            case 25:
                // Actions 25 and 26 both call connect(true) on the privilege checker.
                this.activity.privilegeChecker.connect(true);
                return;
            case 26:
                this.activity.privilegeChecker.connect(true);
                return;
            default: {
                // The clicked view is disabled before any check and is not re-enabled in this
                // method, including on the early returns.
                clickedView.setEnabled(false);
                PrivilegeChecker checker = this.activity.privilegeChecker;
                if (checker.disposed) {
                    return;
                }
                // A bind or request already in flight, or state 4 (set below while a reconnect is
                // pending), only refreshes the status message, so repeated clicks do not start a
                // second reconnect.
                if (checker.bindInProgress.get() || checker.requesting.get() || checker.state == 4) {
                    checker.statusMessage = "Shizuku 正在连接，请稍候";
                    checker.notifyListeners();
                    return;
                } else if ((checker.directMode && PrivilegeChecker.isServiceAlive(checker.shellService)) || (checker.compatMode && PrivilegeChecker.isShizukuAvailable())) {
                    checker.state = 5;
                    checker.statusMessage = checker.compatMode ? "Shizuku 已连接（兼容模式），无需重复重连" : "Shizuku 已连接并可用，无需重复重连";
                    checker.notifyListeners();
                    return;
                } else {
                    // Drop the current binding and schedule a fresh connection attempt.
                    checker.ready = false;
                    // Bumping bindGeneration and clearing the service and both mode flags leaves
                    // the checker with no usable binding before the new attempt.
                    checker.bindGeneration.incrementAndGet();
                    checker.shellService = null;
                    checker.directMode = false;
                    checker.compatMode = false;
                    checker.reconnecting = true;
                    try {
                        // The sticky variant also calls the listener at once if Shizuku's binder
                        // was already received; a RuntimeException from registering is ignored so
                        // the reconnect still proceeds.
                        Shizuku.addBinderReceivedListenerSticky(checker.binderListener);
                    } catch (RuntimeException ignored) {
                    }
                    checker.state = 4;
                    checker.statusMessage = "正在重新建立 Shizuku 连接";
                    checker.notifyListeners();
                    // PrivilegeTask mode 1 runs 250 ms later on the checker's handler, after state
                    // 4 and the status have been published.
                    checker.handler.postDelayed(new PrivilegeTask(checker, 1), 250L);
                    return;
                }
            }
        }
    }
}
