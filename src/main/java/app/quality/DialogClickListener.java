package app.quality;

import android.content.DialogInterface;

import app.dialog.ConfigDialogBuilder;

/** Negative-button listener of the custom FPS dialog. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ConfigDialogBuilder controller;

    public DialogClickListener(ConfigDialogBuilder controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfigDialogBuilder controller = this.controller;
        // Same as cancelling the dialog: showFrameRate() runs with c set, so listeners here ignore the checked
        // changes it makes.
        controller.c = true;
        controller.showFrameRate();
        controller.c = false;
    }
}
