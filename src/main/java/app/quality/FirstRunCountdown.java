/*
 * Thirty-second timer ticking once a second that shows the remaining seconds in a hint and on the
 * accept button and fills a progress bar from 0 to 30. When it ends it enables the answer input
 * and the accept button.
 */
package app.quality;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.elnetec.config.manager.R;

    public final class FirstRunCountdown extends CountDownTimer {
        public final FirstRunState state;
        public final TextView hint;public final MaterialButton button;
        public final LinearProgressIndicator progress;

        public final TextInputEditText input;

        public FirstRunCountdown(FirstRunState state, TextView hint, MaterialButton button, LinearProgressIndicator progress, TextInputEditText input) {
            super(30000L, 1000L);
            this.state = state;
            this.hint = hint;
            this.button = button;
            this.progress = progress;
            this.input = input;
        }

        @Override public void onTick(long millisUntilFinished) {
            // Seconds round up and never drop below 1, e.g. 29001 ms gives (29001 + 999) / 1000 =
            // 30 shown and elapsed 0, while 1500 ms gives 2 shown and elapsed 28.
            long seconds = Math.max(1L, (millisUntilFinished + 999L) / 1000L);Context context = state.activity;hint.setText(context.getString(R.string.first_run_countdown_remaining, seconds));button.setText(context.getString(R.string.first_run_countdown_button, seconds));int elapsed = (int) (30L - seconds);progress.setProgressCompat(elapsed, true);
        }

        @Override public void onFinish() {
            // Progress is forced to 30 here because the last tick never shows fewer than one
            // second.
            input.setEnabled(true);input.setFocusableInTouchMode(true);progress.setProgressCompat(30, true);hint.setText(R.string.first_run_countdown_complete);button.setText(R.string.first_run_accept);button.setEnabled(true);
        }
    }
