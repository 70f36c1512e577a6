/*
 * Click handler for the reject or back button of the first-run screen. On page 1 it goes back to
 * page 0 and restores the agreement prompt, text input, button labels and colours, sliding the
 * panels back. On any other page it cancels the running countdown and finishes the activity,
 * removing its task. It shares FirstRunState with GuideClickListener, which moves the same page
 * forward, and with FirstRunCountdown.
 */
package app.quality;

import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.ui.AdaptiveNestedScrollView;

import ui.animation.MotionUtils;

    public final class FirstRunClickListener implements View.OnClickListener {
        public final FirstRunState state;
        public final TextView title;public final LinearLayout statementPanel;public final LinearLayout noticePanel;public final TextView noticeText;public final LinearProgressIndicator progress;

        public final TextView guideText;public final TextInputLayout answerLayout;public final TextInputEditText answerInput;
        public final MaterialButton rejectButton;
        /**
         * Colour applied to both the text and the stroke of the reject button when page 0 is
         * restored.
         */
        public final int rejectColor;

        public final MaterialButton acceptButton;public final AdaptiveNestedScrollView scrollView;

        public FirstRunClickListener(FirstRunState state, TextView title, LinearLayout statementPanel, LinearLayout noticePanel, TextView noticeText,
                              LinearProgressIndicator progress, TextView guideText, TextInputLayout answerLayout, TextInputEditText answerInput,
                              MaterialButton rejectButton, int rejectColor, MaterialButton acceptButton, AdaptiveNestedScrollView scrollView) {
            this.state = state;
            this.title = title;
            this.statementPanel = statementPanel;
            this.noticePanel = noticePanel;
            this.noticeText = noticeText;
            this.progress = progress;
            this.guideText = guideText;
            this.answerLayout = answerLayout;
            this.answerInput = answerInput;
            this.rejectButton = rejectButton;
            this.rejectColor = rejectColor;
            this.acceptButton = acceptButton;
            this.scrollView = scrollView;
        }

        @Override public void onClick(View ignored) {
            MainActivity activity = state.ui.activity;
            // Page 1 is the math-question page, so here the click acts as Back; on page 0 it acts
            // as Reject.
            if (state.page == 1) {
                state.page = 0;
                // The negative offset slides the panels the opposite way to GuideClickListener's
                // forward switch, which passes +24 dp.
                title.setText(R.string.first_run_page_one_label);state.updateTitle(0);MotionUtils.switchViews(statementPanel, noticePanel, -activity.dp(24), activity.animationsEnabled());
                noticeText.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                guideText.setText(R.string.first_run_agreement_instruction);
                answerLayout.setHint(R.string.first_run_agreement_hint);
                // Clearing the error and the text drops any wrong answer left from the math page;
                // the input type returns to plain text because the agreement phrase is not
                // numeric.
                answerLayout.setError(null);
                answerInput.setText(null);
                answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
                rejectButton.setText(R.string.first_run_reject);rejectButton.setTextColor(rejectColor);rejectButton.setStrokeColor(android.content.res.ColorStateList.valueOf(rejectColor));
                acceptButton.setText(R.string.first_run_accept);
                // Posted to the view's queue so it runs after the view changes above are applied.
                scrollView.post(new androidx.activity.FollowUpRunnable(18, scrollView));return;
            }

            // The countdown is stopped before the task is removed, so it delivers no further ticks
            // to these views.
            if (state.countdown != null) {
                state.countdown.cancel();
            }
            state.countdown = null;
            state.activity.finishAndRemoveTask();
        }
    }
