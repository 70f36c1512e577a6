package ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.color.ActionRunnable;
import app.navigation.BottomNavigationView;
import app.support.VisibilityRunnable;
import app.touch.TouchFeedbackListener;

import com.elnetec.config.manager.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Shared animation helpers for press feedback, visibility changes and switching between views.
 */
public abstract class MotionUtils {

    // Standard decelerate (enter / settle) — start fast, glide to rest.
    public static final PathInterpolator decelerateInterpolator = new PathInterpolator(0.2f, 0f, 0f, 1f);
    // Accelerate (exit) — gather pace then leave.
    public static final PathInterpolator accelerateInterpolator = new PathInterpolator(0.3f, 0f, 0.8f, 0.15f);

    /**
     * Converts using screen density. For example, 6 dp at density 2.0 gives 12 px.
     */
    public static float dpToPx(View view, float dp) {
        float density = view.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static void pulseText(TextView textView) {
        if (textView == null || !textView.isShown()) return;
        textView.animate().cancel();
        textView.setAlpha(0.55f);
        textView.setTranslationY(dpToPx(textView, 3f));
        textView.animate().alpha(1f).translationY(0f).setDuration(220L)
                .setInterpolator(decelerateInterpolator).withLayer().start();
    }

    /**
     * Walks the view tree and, when enabled, attaches press feedback to clickable views. Toggle
     * groups get a checked listener that animates the checked button instead; text fields,
     * compound buttons, seek bars, toggle groups, navigation bars and selectable text get no
     * touch listener.
     */
    public static void setTouchFeedback(View view, boolean enable) {
        // The walk always recurses into children. With enable false it attaches nothing and
        // removes no existing listener.
        if (view == null) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTouchFeedback(group.getChildAt(i), enable);
            }
        }
        if (!enable) return;

        // Toggle groups get the checked listener even when they are not clickable, because this
        // happens before the clickable check.
        boolean isToggleGroup = view instanceof MaterialButtonToggleGroup;
        if (isToggleGroup) {
            ((MaterialButtonToggleGroup) view).addOnButtonCheckedListener(new ToggleButtonCheckListener());
        }

        if (!view.isClickable()) return;
        if (view instanceof EditText || view instanceof CompoundButton || view instanceof SeekBar) return;
        if (isToggleGroup || view instanceof BottomNavigationView) return;
        if (view instanceof TextView && ((TextView) view).isTextSelectable()) return;

        // Alpha is captured once, when the listener is attached, and kept on the view for
        // animatePress.
        float[] baseAlpha = {view.getAlpha()};
        view.setTag(R.id.press_base_alpha, baseAlpha[0]);
        view.setOnTouchListener(new TouchFeedbackListener(1, baseAlpha));
    }

    public static void animatePress(View view) {
        if (view == null || !view.isShown()) return;
        // The alpha from before the first press is kept on the view, so a press that comes while an
        // earlier one still dims or restores the view starts from it and not from a dimmed value.
        Object savedAlpha = view.getTag(R.id.press_base_alpha);
        float baseAlpha = savedAlpha instanceof Float ? (Float) savedAlpha : view.getAlpha();
        view.setTag(R.id.press_base_alpha, baseAlpha);
        view.animate().cancel();
        // Dims to 85% of that alpha but never below 0.6. A base of 1.0 gives 0.85, and a base of
        // 0.5 gives 0.6.
        view.animate()
                .scaleX(0.94f)
                .scaleY(0.94f)
                .alpha(Math.max(0.6f, baseAlpha * 0.85f))
                .setDuration(80L)
                .setInterpolator(accelerateInterpolator)
                .withEndAction(new ScaleAlphaInRunnable(view, baseAlpha))
                .start();
    }

    public static void resetTransform(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    public static void setVisibilityAnimated(View view, boolean visible, int goneOrInvisible, boolean animate) {
        if (view == null) return;

        // Without animation, the view's transform is reset so no alpha or offset is left over from
        // an interrupted animation.
        if (!animate) {
            view.animate().cancel();
            resetTransform(view);
            view.setVisibility(visible ? View.VISIBLE : goneOrInvisible);
            return;
        }

        if (visible) {
            // A view that is already visible is left as is, so its animation is not restarted.
            if (view.getVisibility() == View.VISIBLE) return;
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.setTranslationY(-dpToPx(view, 6f));
            view.animate().alpha(1f).translationY(0f)
                    .setDuration(220L)
                    .setInterpolator(decelerateInterpolator)
                    .withLayer().start();
        } else {
            // A view already in the hidden state is left as is.
            if (view.getVisibility() == goneOrInvisible) return;
            view.animate().cancel();
            view.animate()
                    .alpha(0f)
                    .translationY(-dpToPx(view, 4f))
                    .setDuration(140L)
                    .setInterpolator(accelerateInterpolator)
                    .withEndAction(new ActionRunnable(goneOrInvisible, 4, view))
                    .start();
        }
    }

    public static void switchViews(View from, View to, float pagerWidth, boolean animate) {
        if (from == null || to == null) return;

        if (!animate) {
            from.setVisibility(View.GONE);
            to.setVisibility(View.VISIBLE);
            resetTransform(from);
            resetTransform(to);
            return;
        }

        // Crossfade with a short slide: the outgoing view leaves to the left while the incoming
        // one enters from the right after a small delay.
        from.animate().cancel();
        to.animate().cancel();
        to.setVisibility(View.VISIBLE);
        to.setAlpha(0f);
        // With a pager width of 1000, the incoming view starts at +500 and the outgoing view moves
        // to -350. The incoming view starts 30 ms later and finishes at 260 ms, while the outgoing
        // view finishes at 130 ms.
        to.setTranslationX(0.5f * pagerWidth);
        from.animate().alpha(0f).translationX(-pagerWidth * 0.35f)
                .setDuration(130L).setInterpolator(accelerateInterpolator)
                .withEndAction(new VisibilityRunnable(from, 2)).start();
        to.animate().alpha(1f).translationX(0f).setStartDelay(30L)
                .setDuration(230L).setInterpolator(decelerateInterpolator).withLayer().start();
    }
}
