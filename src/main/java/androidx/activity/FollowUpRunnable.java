/* The app's follow-up runnable chosen by mode: 17 reports a finished SetupController action, 18 follows a first-run page switch. */
package androidx.activity;

import android.widget.ScrollView;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.quality.SetupController;

public final class FollowUpRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public FollowUpRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 17: {
                // The action succeeded: progress off, success shown, state refreshed; nothing once disposed.
                SetupController controller = (SetupController) target;
                MainActivity activity = controller.presenter.activity;
                if (!controller.disposed) {
                    activity.dismissProgress();
                    activity.showConfirmDialog(activity.getString(R.string.dialog_completed), activity.getString(R.string.operation_success), 2, 0, R.string.done, null, false);
                    activity.refreshState();
                }
                return;
            }
            default:
                // The new first-run page starts at its top.
                ((ScrollView) target).smoothScrollTo(0, 0);
        }
    }
}
