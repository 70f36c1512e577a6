package app.touch;

import android.view.MotionEvent;
import android.view.View;

import ui.animation.MotionUtils;
import ui.animation.ScaleAlphaInRunnable;

/**
 * Press feedback of MotionUtils.setTouchFeedback (mode 1): the view shrinks and dims while pressed
 * and returns to full scale and its base alpha on release. The touch is never consumed, so clicks
 * still reach the view.
 */
public final class TouchFeedbackListener implements View.OnTouchListener {
    public final int mode;
    public final float[] baseAlpha;

    public TouchFeedbackListener(int mode, float[] baseAlpha) {
        this.mode = mode;
        this.baseAlpha = baseAlpha;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (mode != 1) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.animate().cancel();
                view.animate().scaleX(0.96f).scaleY(0.96f).alpha(Math.max(0.6f, baseAlpha[0] * 0.85f))
                        .setDuration(80L).setInterpolator(MotionUtils.accelerateInterpolator).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.animate().cancel();
                new ScaleAlphaInRunnable(view, baseAlpha[0]).run();
                break;
            default:
                break;
        }
        return false;
    }
}
