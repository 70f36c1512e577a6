/*
 * A single click listener whose action depends on the mode. Mode 0 opens a link string. Mode 1
 * runs an optional Runnable and then dismisses the dialog. Mode 2 opens the fifth entry of a
 * string array. Any other mode toggles a checkbox, but only while a shared flag is set.
 */
package app.action;

import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.elnetec.config.manager.MainActivity;

import app.dialog.AppDialog;

public final class DialogClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object runnable;

    /**
     * The types of owner and runnable depend on the mode, so runnable is not always a Runnable.
     */
    public DialogClickListener(Object owner, int mode, Object runnable) {
        this.mode = mode;
        this.owner = owner;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(View view) {
        switch(mode){
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                String str = (String) runnable;
                mainActivity.openLink(str, false);
                return;

            case 1:
                Runnable runnable1 = (Runnable) owner;
                AppDialog appDialog = (AppDialog) runnable;
                if (runnable1 != null) {
                    runnable1.run();
                }
                appDialog.dismiss();
                return;

            case 2:
                MainActivity mainActivity3 = (MainActivity) owner;
                String[] entries = (String[]) runnable;
                mainActivity3.openLink(entries[4], false);
                return;

            default:
                boolean[] enabled = (boolean[]) owner;
                MaterialCheckBox materialCheckBox2 = (MaterialCheckBox) runnable;
                // The one-element array is read at click time, so code holding it can enable or
                // disable toggling after this listener is built.
                if (enabled[0]) {
                    materialCheckBox2.setChecked(!materialCheckBox2.isChecked());
                }
        }
    }
}
