/*
 * Editor-action handler that passes the keyboard's action key on to a button, clicking it only
 * while the button is enabled.
 */
package app.quality;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

    /**
     * Editor action shortcut that clicks the given button while it is enabled.
     */
    public final class EnterKeyListener implements TextView.OnEditorActionListener {
        public final MaterialButton button;

        public EnterKeyListener(MaterialButton button) {
            this.button = button;
        }

        @Override public boolean onEditorAction(TextView ignored, int actionId, KeyEvent event) {
            MaterialButton action = button;
            // Returning false leaves the action unconsumed, so the system handles it in its
            // default way.
            if (!action.isEnabled()) {
                return false;
            }
            action.performClick();
            return true;
        }
    }
