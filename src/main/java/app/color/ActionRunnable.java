/*
 * Runs one of several small deferred actions, chosen by the integer type tag given at
 * construction. run() casts the stored target to the class that tag expects and hands it the
 * stored int value. The value is used as a font failure reason, a side sheet settle state, a
 * button icon size, an option choice or a view visibility. The caller must pair each tag with a
 * target of the matching class, or run() throws a ClassCastException.
 */
package app.color;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

import app.action.OptionChoiceListener;
import ui.animation.MotionUtils;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final int value;

    /**
     * The value comes first in the parameter list, ahead of type and target, unlike the field
     * order.
     */
    public ActionRunnable(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ((ColorFontUtils) this.target).onFontRetrievalFailed(this.value);
                return;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // The sheet holds its view only through a Reference, which may be unset or already
                // cleared, so both cases skip settling.
                Reference reference = sideSheetBehavior.viewRef;
                View view = reference != null ? (View) reference.get() : null;
                if (view != null) {
                    sideSheetBehavior.startSettling(view, this.value, false);
                    return;
                }
                return;
            case 2:
                MaterialButton materialButton = (MaterialButton) this.target;
                materialButton.setIconSize(this.value);
                return;
            case 3:
                OptionChoiceListener optionChoiceListener = (OptionChoiceListener) this.target;
                optionChoiceListener.onChoice(this.value);
                return;
            // Any tag other than 0 to 3 lands here, so the target must be a View and the value a
            // visibility constant.
            default:
                View view2 = (View) this.target;
                view2.setVisibility(this.value);
                MotionUtils.resetTransform(view2);
                return;
        }
    }
}
