/* The app's operation runnable chosen by mode: 1 confirm a manual restore, 2 run a restore, 4 report a failed quality write. */
package androidx.emoji2.text;

import android.content.SharedPreferences;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.action.ActivityTask;
import app.action.ConfigReplaceTask;
import app.action.ErrorTask;
import app.action.StatusPresenter;
import app.dialog.ConfigDialogBuilder;
import app.logging.AppLog;
import app.model.BackupDescriptor;
import app.quality.Action;

public final class OperationRunnable implements Runnable {
    public final Object owner;
    public final Object subject;
    public final Object detail;
    public final int mode;

    public OperationRunnable(Object owner, Object subject, Object detail, int mode) {
        this.owner = owner;
        this.subject = subject;
        this.detail = detail;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                // The confirmed restore of snapshot detail of edition subject, run as mode 2 with progress.
                MainActivity activity = (MainActivity) owner;
                String progressText = activity.getString(R.string.progress_restore);
                activity.busy = true;
                activity.operationCounter++;
                activity.refreshControls();
                activity.showProgress(progressText);
                activity.executor.execute(new OperationRunnable(activity, new ConfigReplaceTask(activity, (BackupDescriptor) subject, detail, 0), progressText, 2));
                return;
            }
            case 2: {
                // On the executor: runs the action subject and posts the outcome (detail is its progress text).
                MainActivity activity = (MainActivity) owner;
                try {
                    ((Action) subject).run();
                    activity.handler.post(new ActivityTask(activity, 2));
                } catch (Exception e) {
                    AppLog.error("Restore", "恢复失败（" + detail + "）", e);
                    activity.handler.post(new ErrorTask(activity, e, 2));
                }
                return;
            }
            default: {
                // A failed hook-mode write: unless the dialog is gone, mode subject comes back and message detail shows.
                ConfigDialogBuilder controller = (ConfigDialogBuilder) owner;
                if (!controller.released) {
                    controller.hookMode = (String) subject;
                    controller.checkModeButton();
                    controller.showModeSummary();
                    ((SharedPreferences) controller.i).edit().putString("force_quality_hook_mode", (String) subject).apply();
                    ((StatusPresenter) controller.j).activity.showMessage((String) detail);
                }
                return;
            }
        }
    }
}
