/*
 * Dialog button handler for a custom frame rate. It parses the typed number and applies it when it
 * is in range. Otherwise it shows a toast for out-of-range values and has the owner redraw the
 * current value.
 */
package app.quality;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.elnetec.config.manager.R;

import app.dialog.ConfigDialogBuilder;

    public final class FpsInputListener implements DialogInterface.OnClickListener {
        public final ConfigDialogBuilder owner;
        public final EditText input;

        public FpsInputListener(ConfigDialogBuilder owner, EditText input) {
            this.owner = owner;
            this.input = input;
        }

        /**
         * Empty, non-numeric or out-of-int-range text throws NumberFormatException and restores
         * the shown value. c is true only while showFrameRate() runs.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int value;
            try {
                value = Integer.parseInt(input.getText().toString().trim());
            } catch (NumberFormatException ignored) {
                // A parse failure skips the toast and only redisplays the current value.
                owner.c = true;
                owner.showFrameRate();
                owner.c = false;
                return;
            }

            // Both bounds are inclusive: 30 and 360 are applied, while 29 or 361 are rejected with
            // a toast.
            if (value >= 30 && value <= 360) {
                owner.applyFrameRate(value, true);
                return;
            }

            Toast.makeText(owner.context, R.string.fps_custom_message, Toast.LENGTH_SHORT).show();
            owner.c = true;
            owner.showFrameRate();
            owner.c = false;
        }
    }
