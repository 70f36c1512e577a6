/*
 * Runs one backup job for the target on a MainActivity, chosen by mode. Mode 0 marks the activity
 * busy, shows restore progress and queues a restore MainTask, wrapped in an OperationRunnable, on
 * the activity's executor. Modes 1 and 2 read whether file access is available and list the
 * target's backups, then post a BackupDialogRunnable to the activity's handler, passing 0 or 1
 * respectively. Every other mode creates a backup, logs it and posts the result;
 * MainActionListener queues mode 3 for this. Failures in modes 1, 2 and the backup path are posted
 * as an ErrorTask with codes 4, 5 and 6.
 */
package app.action;

import android.os.Handler;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.ArrayList;

import app.logging.AppLog;
import app.model.BackupDescriptor;

public final class BackupTask implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final BackupDescriptor target;

    public BackupTask(int i, MainActivity mainActivity, BackupDescriptor target) {
        this.mode = i;
        this.activity = mainActivity;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0: {
                String progressText = mainActivity.getString(R.string.progress_restore);
                MainTask restoreTask = new MainTask(mainActivity, target, 0);
                Object logLock = AppLog.LOCK;
                // busy and operationCounter are set before refreshControls, so the refresh already
                // sees the operation as running.
                mainActivity.busy = true;
                mainActivity.operationCounter++;
                mainActivity.refreshControls();
                mainActivity.showProgress(progressText);
                mainActivity.executor.execute(new androidx.emoji2.text.OperationRunnable(mainActivity, restoreTask, progressText, 2));
                return;
            }
            case 1:
                Handler listHandler = mainActivity.handler;
                try {
                    boolean available = mainActivity.backupManager.fileAccess.isAvailable();
                    ArrayList result = mainActivity.backupManager.listBackups(target);
                    listHandler.post(new BackupDialogRunnable(mainActivity, target, available, result, 0));
                    return;
                } catch (Exception e) {
                    listHandler.post(new ErrorTask(mainActivity, e, 4));
                    return;
                }
            case 2:
                Handler backupHandler = mainActivity.handler;
                try {
                    boolean enabled = mainActivity.backupManager.fileAccess.isAvailable();
                    ArrayList items = mainActivity.backupManager.listBackups(target);
                    backupHandler.post(new BackupDialogRunnable(mainActivity, target, enabled, items, 1));
                    // break leaves the switch here, so mode 2 never falls into the backup branch
                    // below.
                    break;
                } catch (Exception e) {
                    backupHandler.post(new ErrorTask(mainActivity, e, 5));
                    break;
                }
            // Reached by any mode other than 0, 1 or 2; the snapshot name returned by createBackup
            // is both logged and posted.
            default:
                Handler handler = mainActivity.handler;
                try {
                    String displayText = mainActivity.backupManager.createBackup(target, false);
                    AppLog.log("INFO", "Backup", "手动备份成功；快照=" + displayText, null);
                    handler.post(new MainTaskRunnable(mainActivity, displayText, 2));
                } catch (Exception e) {
                    AppLog.error("Backup", "手动备份失败", e);
                    handler.post(new ErrorTask(mainActivity, e, 6));
                }
        }
    }
}
