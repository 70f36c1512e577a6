/*
 * Deletes backups in two phases. Mode 0 marks the activity busy, refreshes its controls and shows
 * progress. It then hands a mode 1 copy of itself, with the same entry and list, to the activity's
 * executor. Mode 1 deletes the named backups and posts an ActivityTask or ErrorTask with code 0 to
 * the handler. Busy is set before the executor gets the work, so the controls reflect it while the
 * deletion runs.
 */
package app.action;

import android.os.Handler;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.List;

import app.model.BackupDescriptor;

public final class BackupDeleteTask implements Runnable {

    public final MainActivity      activity;
    public final BackupDescriptor  entry;
    public final List<String>      backups;
    public final int               mode;

    public BackupDeleteTask(MainActivity activity, BackupDescriptor entry, List<String> backups, int mode) {
        this.mode     = mode;
        this.activity = activity;
        this.entry    = entry;
        this.backups  = backups;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:
                MainActivity activity1 = this.activity;
                activity1.busy = true;
                activity1.refreshControls();
                activity1.showProgress(activity1.getString(R.string.progress_delete_backup));
                // Only the executor runs the deletion; this caller returns right after queueing
                // it.
                activity1.executor.execute(new BackupDeleteTask(activity1, this.entry, this.backups, 1));
                return;

            default:
                MainActivity mainActivity = this.activity;
                Handler handler = mainActivity.handler;
                try {
                    mainActivity.backupManager.deleteBackups(this.entry, this.backups);
                    handler.post(new ActivityTask(mainActivity, 0));
                } catch (Exception e) {
                    handler.post(new ErrorTask(mainActivity, e, 0));
                }
        }
    }
}
