// Stands in for Material's InsetsDialogOnTouchListener: a tap in the transparent margin around a dialog's inset
// background counts as a tap outside the dialog.
package ui.dialog;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.AppDialog;

public final class InsetTouchListener implements View.OnTouchListener {
    private final AppDialog dialog;
    private final Rect insets;

    public InsetTouchListener(AppDialog dialog, Rect insets) {
        this.dialog = dialog;
        this.insets = insets;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x >= insets.left && x < view.getWidth() - insets.right && y >= insets.top && y < view.getHeight() - insets.bottom) {
            return false;
        }
        // The dialog cancels on an outside event only when it is cancelable and set to cancel on outside touches.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent outside = MotionEvent.obtain(event);
            outside.setAction(MotionEvent.ACTION_OUTSIDE);
            dialog.onTouchEvent(outside);
            outside.recycle();
        }
        return true;
    }
}
