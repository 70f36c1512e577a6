package app.quality;

import android.content.DialogInterface;

/** Cancel listener for the custom FPS dialog. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final e.b controller;

    public DialogCancelListener(e.b controller) {
        this.controller = controller;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        e.b controller = this.controller;
        // Listeners in this package return early while c is true, so checked changes made inside
        // b() are not handled as user input.
        controller.c = true;
        controller.b();
        controller.c = false;
    }
}
