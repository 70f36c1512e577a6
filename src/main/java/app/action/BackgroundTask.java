/*
 * Runs one of two jobs, chosen by the constructor that was used. Mode 0 writes a label for a
 * backup through the activity's backup manager and posts an ActivityTask or an ErrorTask to the
 * activity's handler. Any other mode sets the hook mode for a descriptor from a dialog builder.
 * That mode posts nothing when it succeeds; on failure it logs the error and posts a runnable that
 * carries the error description.
 */
package app.action;

import android.os.Handler;

import com.elnetec.config.manager.MainActivity;

import app.configdb.ScopeRecord;
import app.dialog.ConfigDialogBuilder;
import app.logging.AppLog;
import app.model.BackupDescriptor;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final BackupDescriptor profile;
    /**
     * Holds a ScopeRecord in mode 0 and a String message in mode 1, and run() casts it to match; a
     * wrong type fails at the cast.
     */
    public final Object payload;
    public final String name;

    public BackgroundTask(ConfigDialogBuilder owner, BackupDescriptor profile, String name, String payload) {
        this.mode = 1;
        this.owner = owner;
        this.profile = profile;
        this.name = name;
        this.payload = payload;
    }

    public BackgroundTask(MainActivity owner, BackupDescriptor profile, ScopeRecord payload, String name) {
        this.mode = 0;
        this.owner = owner;
        this.profile = profile;
        this.payload = payload;
        this.name = name;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:
                MainActivity activity1 = (MainActivity) owner;
                BackupDescriptor entry3 = profile;
                ScopeRecord scope = (ScopeRecord) payload;
                String restorePreference = name;
                Handler handler1 = activity1.handler;
                try {
                    // The label goes on the backup named by the scope record; the same code, 1,
                    // goes to ActivityTask on success and to ErrorTask on failure.
                    activity1.backupManager.writeBackupLabel(entry3, scope.name, restorePreference, false);
                    handler1.post(new ActivityTask(activity1, 1));
                } catch (Exception e) {
                    handler1.post(new ErrorTask(activity1, e, 1));
                }
                return;

            default:
                ConfigDialogBuilder builder = (ConfigDialogBuilder) owner;
                BackupDescriptor descriptor = profile;
                String client = name;
                String message = (String) payload;
                try {
                    builder.backupManager.setHookMode(descriptor, client);
                } catch (Exception error) {
                    AppLog.error("ForceQuality", "写入画质档位失败", error);
                    // The client variable is reused to carry the readable error text into the
                    // posted runnable.
                    client = ConfigDialogBuilder.describeError(error);
                    ((Handler) builder.h).post(new androidx.emoji2.text.OperationRunnable(builder, message, client, 4));
                }
                return;
        }
    }
}
