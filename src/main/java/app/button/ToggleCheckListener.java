/*
 * Callback that receives a toggle group, the affected button id and that button's new checked
 * state.
 */
package app.button;

import com.google.android.material.button.MaterialButtonToggleGroup;

public interface ToggleCheckListener {
    void onCheckChanged(MaterialButtonToggleGroup group, int buttonId, boolean checked);
}
