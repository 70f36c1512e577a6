/*
 * Plays the press animation on the button that just became checked in a toggle group;
 * setTouchFeedback attaches one to each group.
 */
package ui.animation;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.button.ToggleCheckListener;

public final class ToggleButtonCheckListener implements ToggleCheckListener {
    @Override
    public final void onCheckChanged(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) return;
        // animatePress returns early if the id finds no view.
        MotionUtils.animatePress(group.findViewById(checkedId));
    }
}
