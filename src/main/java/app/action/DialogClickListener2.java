/*
 * Closes its dialog through the activity with no follow-up action; mode 0 and every other mode do
 * exactly the same thing.
 */
package app.action;

import android.view.View;

import com.elnetec.config.manager.MainActivity;

import app.dialog.AppDialog;

public final class DialogClickListener2 implements View.OnClickListener {
	public final int mode;
	public final MainActivity activity;
	public final AppDialog dialog;

	public DialogClickListener2(MainActivity activity, AppDialog dialog, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
	activity.closeDialog(dialog, null);
				break;
			}
			default: {
	activity.closeDialog(dialog, null);
				break;
			}
		}
	}
}
