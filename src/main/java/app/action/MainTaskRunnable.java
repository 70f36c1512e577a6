/*
 * Runs one of three activity tasks chosen by mode: processing a notice through the backup manager,
 * recording the root provider name, or reporting a finished manual backup.
 */
package app.action;

import android.os.Handler;
import android.text.TextUtils;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

public final class MainTaskRunnable implements Runnable {
	public final int mode;
	public final MainActivity activity;
	public final String text;

	public MainTaskRunnable(MainActivity activity, String text, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				MainActivity activity = this.activity;
				// The outcome is posted back through the activity's handler.
				final String noticeUrl = text;
				// Success and failure are both sent through activity.handler as posted tasks, and
				// the caught exception travels with the error task.
				final Handler handler = activity.handler;
				try {
					activity.backupManager.process(noticeUrl);
					handler.post(new ActivityTask(activity, 9));
				} catch (Exception caught) {
					handler.post(new ErrorTask(activity, caught, 3));
				}
				break;
			}
			case 1: {
				MainActivity activity = this.activity;
				// Cleared before the destroyed check, so the pending flag resets even when nothing
				// else runs.
				activity.rootCheckPending = false;
				if (activity.destroyed) {
					break;
				}
				if (!activity.privilegeChecker.rootAvailable) {
					break;
				}
				String indicator = text;
				// TextUtils.isEmpty treats null and "" alike, so either one gives the default
				// "Root".
				activity.rootProvider = TextUtils.isEmpty(indicator) ? "Root" : indicator;
				activity.updateStatusViews();
				break;
			}
			default: {
				MainActivity activity = this.activity;
				if (activity.destroyed) {
					break;
				}
				activity.dismissProgress();
				activity.refreshOverview();
				activity.showConfirmDialog(
					activity.getString(R.string.dialog_completed),
					activity.getString(R.string.manual_backup_success, text),
					2,
					0,
					R.string.done,
					null,
					false
				);
				break;
			}
		}
	}
}
