/*
 * Click listener that calls proceed(true) on the activity when built with confirm set and leaves
 * the dialog open; otherwise it only dismisses the dialog it holds.
 */
package app.action;

import android.view.View;

import com.elnetec.config.manager.MainActivity;

import app.dialog.AppDialog;

public final class ConfirmDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean confirm;
    public final AppDialog dialog;

    public ConfirmDismissListener(MainActivity activity, boolean confirm, AppDialog dialog) {
        this.activity = activity;
        this.confirm = confirm;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        boolean confirm = this.confirm;
        if (confirm) {
            activity.proceed(true);
        } else {
            this.dialog.dismiss();
        }
    }
}
