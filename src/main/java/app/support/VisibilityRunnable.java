package app.support;

import android.view.View;

import ui.animation.MotionUtils;

/**
 * End action of a view animation. Mode 2 hides the outgoing view of MotionUtils.switchViews and
 * resets its transform, so it is ready to be shown again.
 */
public final class VisibilityRunnable implements Runnable {
    public final View view;
    public final int mode;

    public VisibilityRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 2) {
            view.setVisibility(View.GONE);
            MotionUtils.resetTransform(view);
        }
    }
}
