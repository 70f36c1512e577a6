package app.quality;

import app.dialog.ConfigDialogBuilder;

/**
 * Runnable posted for the force-quality controller.
 *
 * <p>Mode 0: if the controller is not released and {@code isHookEnabled()} holds, runs {@code checkHook()}.
 * Other modes: runs {@code updateHookHint()}.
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
                // setting released in the meantime cancels checkHook().
                if (!controller.released && controller.isHookEnabled()) {
                    controller.checkHook();
                }
                break;
            }
            default: {
                controller.updateHookHint();
                break;
            }
        }
    }
}
