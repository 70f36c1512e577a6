/*
 * Shows an exception's description after a failed operation, and kind chooses the cleanup. Every
 * branch does nothing once the activity is destroyed; otherwise it dismisses a progress indicator
 * and shows the text from describeError. Kinds 4 and 5 dismiss the blocking progress instead of
 * the ordinary one. Kind 2, and any kind outside 0 to 5, also refresh state.
 */
package app.action;

import com.elnetec.config.manager.MainActivity;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Exception error;

    public ErrorTask(MainActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 3 behave alike, as do 4 and 5; branches differ only in which progress
        // they dismiss and whether refreshState runs.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity1 = this.activity;
                if (!mainActivity1.destroyed) {
                    mainActivity1.dismissProgress();
                    mainActivity1.showError(MainActivity.describeError(error));
                }
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                if (!mainActivity2.destroyed) {
                    mainActivity2.dismissProgress();
                    mainActivity2.showError(MainActivity.describeError(error));
                }
                return;
            case 2:
                MainActivity mainActivity3 = this.activity;
                if (!mainActivity3.destroyed) {
                    mainActivity3.dismissProgress();
                    mainActivity3.showError(MainActivity.describeError(error));
                    // State is refreshed after the error is shown, so the screen reflects whatever
                    // the failed operation left on disk.
                    mainActivity3.refreshState();
                }
                return;
            case 3:
                MainActivity mainActivity4 = this.activity;
                if (!mainActivity4.destroyed) {
                    mainActivity4.dismissProgress();
                    mainActivity4.showError(MainActivity.describeError(error));
                }
                return;
            case 4:
                MainActivity mainActivity5 = this.activity;
                if (!mainActivity5.destroyed) {
                    // Kinds 4 and 5 are the only ones that dismiss the blocking progress instead
                    // of the ordinary one.
                    mainActivity5.dismissBlockingProgress();
                    mainActivity5.showError(MainActivity.describeError(error));
                }
                return;
            case 5:
                MainActivity mainActivity6 = this.activity;
                if (!mainActivity6.destroyed) {
                    mainActivity6.dismissBlockingProgress();
                    mainActivity6.showError(MainActivity.describeError(error));
                }
                return;
            default:
                MainActivity mainActivity7 = this.activity;
                if (!mainActivity7.destroyed) {
                    mainActivity7.dismissProgress();
                    mainActivity7.showError(MainActivity.describeError(error));
                    mainActivity7.refreshState();
                }
                return;
        }
    }
}
