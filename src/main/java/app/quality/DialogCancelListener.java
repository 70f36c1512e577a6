package app.quality;

import android.content.DialogInterface;

import app.dialog.ConfigDialogBuilder;

/** Cancel listener for the custom FPS dialog. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ConfigDialogBuilder controller;

    public DialogCancelListener(ConfigDialogBuilder controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ConfigDialogBuilder controller = this.controller;
        // Listeners in this package return early while c is true, so checked changes made inside
        // showFrameRate() are not handled as user input.
        controller.c = true;
        controller.showFrameRate();
        controller.c = false;
    }
}
