/*
 * Sets up a staggered fade-in: it finds the container, hides each visible child and offsets it by
 * translationDistance, then posts one action per child at rising delays.
 */
package ui.animation;

import android.view.View;
import android.view.ViewGroup;

import app.color.DispatchRunnable;

/**
 * Descends through at most 8 single-child levels to the first group with several children and
 * fades its visible children in one after another.
 */
public final class StaggeredRevealRunnable implements Runnable {
    public final View view;
    public final float translationDistance;
    public final long startDelay;

    public StaggeredRevealRunnable(View view, float translationDistance, long startDelay) {
        this.view = view;
        this.translationDistance = translationDistance;
        this.startDelay = startDelay;
    }

    @Override
    public final void run() {
        final View root = this.view;
        // Nothing is prepared for a view that is not on screen.
        if (!root.isShown()) {
            return;
        }
        View content = root;
        ViewGroup parent = null;
        int depth = 0;
        // A group with zero or several children ends the descent and becomes the parent; only
        // single-child groups are stepped through.
        while (depth < 8 && content instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) content;
            if (vg.getChildCount() == 1) {
                content = vg.getChildAt(0);
                depth++;
            } else {
                parent = vg;
                break;
            }
        }
        // Covers the loop stopping at the depth limit while still on a single-child group, which
        // then is the parent; a leaf reached by descent leaves parent null and nothing happens.
        if (parent == null && content instanceof ViewGroup) {
            parent = (ViewGroup) content;
        }
        if (parent == null) return;

        int visible = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            child.animate().cancel();
            child.setAlpha(0f);
            child.setTranslationY(translationDistance);
            // Only visible children count toward the stagger, and it is capped at eight steps:
            // with startDelay 100 the fourth visible child waits 100 + 3 × 26 = 178 ms, and every
            // child from the ninth on waits 100 + 208 = 308 ms.
            long delay = startDelay + (long) Math.min(visible, 8) * 26L;
            visible++;
            child.postDelayed(new DispatchRunnable(root, 7, child), delay);
        }
    }
}
