/* The app's merged runnable chosen by mode: 1 confirm a manual restore, 2 run a restore, 4 report a failed quality write. */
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

public final class m_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public m_2(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                // The confirmed restore of snapshot c of edition b, run as mode 2 with progress.
                MainActivity activity = (MainActivity) a;
                String progressText = activity.getString(R.string.progress_restore);
                activity.busy = true;
                activity.operationCounter++;
                activity.refreshControls();
                activity.showProgress(progressText);
                activity.executor.execute(new m_2(activity, new ConfigReplaceTask(activity, (BackupDescriptor) b, c, 0), progressText, 2));
                return;
            }
            case 2: {
                // On the executor: runs the action b and posts the outcome (c is its progress text).
                MainActivity activity = (MainActivity) a;
                try {
                    ((Action) b).run();
                    activity.handler.post(new ActivityTask(activity, 2));
                } catch (Exception e) {
                    AppLog.error("Restore", "恢复失败（" + c + "）", e);
                    activity.handler.post(new ErrorTask(activity, e, 2));
                }
                return;
            }
            default: {
                // A failed hook-mode write: unless the dialog is gone, mode b comes back and message c shows.
                ConfigDialogBuilder controller = (ConfigDialogBuilder) a;
                if (!controller.d) {
                    controller.s = (String) b;
                    controller.k();
                    controller.j();
                    ((SharedPreferences) controller.i).edit().putString("force_quality_hook_mode", (String) b).apply();
                    ((StatusPresenter) controller.j).activity.showMessage((String) c);
                }
                return;
            }
        }
    }
}
