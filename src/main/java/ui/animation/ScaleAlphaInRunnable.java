/*
 * Restores a view's scale to 1 and its alpha to the given value over 220 ms; animatePress runs it
 * when its press-down step ends.
 */
package ui.animation;

import android.view.View;

public final class ScaleAlphaInRunnable implements Runnable {
    public final View view;
    public final float alpha;

    public ScaleAlphaInRunnable(View view, float alpha) {
        this.view = view;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        view.animate().scaleX(1f).scaleY(1f).alpha(alpha).setDuration(220L)
                .setInterpolator(MotionUtils.decelerateInterpolator).start();
    }
}
