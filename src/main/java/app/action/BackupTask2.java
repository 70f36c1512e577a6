/*
 * Reads or counts the backups for one descriptor and reports back through MainActivity's handler;
 * mode picks the step. Modes 0 and 1 post a StatusUpdateRunnable that carries the generation and
 * descriptor they started with. A BackupException in mode 0 posts a new instance in mode 2. Mode 2
 * shows the unreadable-backup status only if the activity is alive and both its generation and its
 * current target still match.
 */
package app.action;

import android.os.Handler;

import app.configdb.BackupException;
import app.model.BackupDescriptor;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

public final class BackupTask2 implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int generation;
    public final BackupDescriptor descriptor;

    /**
     * This constructor always builds mode 2, the step that shows the unreadable status.
     */
    public BackupTask2(int generation, MainActivity activity, BackupDescriptor descriptor) {
        this.mode = 2;
        this.activity = activity;
        this.generation = generation;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Handler handler = this.activity.handler;
                try {
                    // Whether the config source exists is read before the backup and passed along
                    // as the status flag.
                    boolean loadSettings = this.activity.backupManager.configSource.exists();
                    int completed = this.activity.backupManager.readBackup(this.descriptor);
                    handler.post(new StatusUpdateRunnable(this.activity, this.generation, this.descriptor, loadSettings, completed, 0));
                    return;
                } catch (BackupException e) {
                    // Only a BackupException becomes the unreadable status; other exceptions
                    // propagate out of run().
                    handler.post(new BackupTask2(this.generation, this.activity, this.descriptor));
                    return;
                }
            case 1:
                int count = 0;
                try {
                    count = this.activity.backupManager.countBackups(this.descriptor);
                } catch (Exception e2) {
                }
                // A failed count is treated as 0. max is never below 1, so a count of 0 reports false
                // with 1.
                boolean hasBackups = count > 0;
                // For example, 3 backups give true and 3, while a failed count gives false and 1.
                int max = Math.max(1, count);
                this.activity.handler.post(new StatusUpdateRunnable(this.activity, this.generation, this.descriptor, hasBackups, max, 1));
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                // Descriptors are compared by identity, so an equal but distinct descriptor object
                // counts as stale.
                if (!mainActivity3.destroyed && this.generation == mainActivity3.generation && this.descriptor == mainActivity3.currentTarget) {
                    mainActivity3.showBackupStatus(mainActivity3.backupStatusView, mainActivity3.getString(R.string.backup_unreadable));
                    return;
                }
                return;
        }
    }

    /**
     * The argument order differs from the three-argument constructor; generation comes third here
     * and mode last.
     */
    public BackupTask2(MainActivity activity, BackupDescriptor backupDescriptor, int generation, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.descriptor = backupDescriptor;
        this.generation = generation;
    }
}
