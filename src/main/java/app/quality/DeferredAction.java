package app.quality;

import app.dialog.ConfigDialogBuilder;

/**
 * Runnable posted for the force-quality controller.
 *
 * <p>Mode 0: if the controller is not released and {@code h()} holds, runs {@code d()}.
 * Other modes: runs {@code e()}.
 */
public final class DeferredAction implements Runnable {
    public final ConfigDialogBuilder controller;
    public final int mode;

    public DeferredAction(ConfigDialogBuilder controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ConfigDialogBuilder controller = this.controller;
                // Both conditions are read when the runnable runs, not when it is posted, so
                // setting d in the meantime cancels d().
                if (!controller.d && controller.h()) {
                    controller.d();
                }
                break;
            }
            default: {
                controller.e();
                break;
            }
        }
    }
}
