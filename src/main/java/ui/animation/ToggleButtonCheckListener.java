package ui.animation;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.button.OnButtonCheckedListener;

public final class ToggleButtonCheckListener implements OnButtonCheckedListener {
    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Only the newly checked button animates. Unchecking does nothing.
        if (!isChecked) return;
        MotionUtils.animatePress(group.findViewById(checkedId));
    }
}
