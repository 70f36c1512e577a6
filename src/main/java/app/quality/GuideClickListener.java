/*
 * Click handler for the forward button of the first-run screen. It checks the typed answer for the
 * current page: the exact agreement phrase on page 0, or the number in answer[0] on page 1. A
 * wrong answer sets an error and shakes the field. A correct answer on page 0 moves to page 1 with
 * a new random arithmetic question. On page 1 it records acceptance in preferences, stops the
 * countdown, removes the first-run view and hands control back to the main screen. answer and
 * question are one-element arrays written in place.
 */
package app.quality;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.ui.AdaptiveNestedScrollView;

import java.util.concurrent.ThreadLocalRandom;

import app.action.ActivityTask;
import app.dialog.Question;
import ui.animation.MotionUtils;

    public final class GuideClickListener implements View.OnClickListener {
        public final FirstRunState state;
        public final TextInputEditText answerInput;
        /**
         * answer[0] holds the expected result of the current question and is rewritten on each
         * success on page 0.
         */
        public final int[] answer;
        public final TextInputLayout answerLayout;

        public final TextView titleText; public final LinearLayout statementPanel; public final LinearLayout noticePanel; public final TextView subtitleText; public final LinearProgressIndicator progress;
        public final String[] question; public final TextView guideText;

        public final MaterialButton backButton;
        public final int tint;

        public final MaterialButton nextButton;public final AdaptiveNestedScrollView scrollView;public final FrameLayout container;public final View root;

        public GuideClickListener(FirstRunState state, TextInputEditText answerInput, int[] answer, TextInputLayout answerLayout, TextView titleText,
                           LinearLayout statementPanel, LinearLayout noticePanel, TextView subtitleText, LinearProgressIndicator progress, String[] question,
                           TextView guideText, MaterialButton backButton, int tint, MaterialButton nextButton, AdaptiveNestedScrollView scrollView,
                           FrameLayout container, View root) {
            this.state = state;
            this.answerInput = answerInput;
            this.answer = answer;
            this.answerLayout = answerLayout;
            this.titleText = titleText;
            this.statementPanel = statementPanel;
            this.noticePanel = noticePanel;
            this.subtitleText = subtitleText;
            this.progress = progress;
            this.question = question;
            this.guideText = guideText;
            this.backButton = backButton;
            this.tint = tint;
            this.nextButton = nextButton;
            this.scrollView = scrollView;
            this.container = container;
            this.root = root;
        }

        @Override public void onClick(View ignored) {
            Context context = state.activity;
            // Missing text counts as empty, and both checks compare trimmed text exactly, so "46"
            // matches 46 but "046" or "46.0" do not.
            MainActivity activity = state.ui.activity;String answerText = answerInput.getText() == null ? "" : answerInput.getText().toString().trim();boolean correct = state.page == 1 ? String.valueOf(answer[0]).equals(answerText) : context.getString(R.string.first_run_agreement_exact).equals(answerText);
            if (!correct) {
                answerLayout.setError(context.getString(state.page == 1 ? R.string.first_run_guide_required : R.string.first_run_agreement_required));
                if (activity.animationsEnabled()) {
                    // Short horizontal shake to flag the wrong answer.
                    if (answerLayout != null && answerLayout.isShown()) {
                        answerLayout.animate().cancel();
                        // The offsets shrink from 6 dp to 2 dp in alternating directions and end
                        // at 0, so the field settles back in place.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(answerLayout, View.TRANSLATION_X,
                                0.0F, -MotionUtils.dpToPx(answerLayout, 6.0F), MotionUtils.dpToPx(answerLayout, 5.0F),
                                -MotionUtils.dpToPx(answerLayout, 3.0F), MotionUtils.dpToPx(answerLayout, 2.0F), 0.0F);
                        animator.setDuration(300L);
                        animator.setInterpolator(MotionUtils.decelerateInterpolator);
                        animator.start();
                    }
                }
                return;
            }
            answerLayout.setError(null);
            if (state.page == 0) {
                state.page = 1;
                titleText.setText(R.string.first_run_page_two_label);state.updateTitle(1);MotionUtils.switchViews(statementPanel, noticePanel, activity.dp(24), activity.animationsEnabled());
                subtitleText.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);

                // Picks one of three formula shapes with equal chance.
                int puzzleKind = ThreadLocalRandom.current().nextInt(3);ThreadLocalRandom random = ThreadLocalRandom.current();int kind = Math.floorMod(puzzleKind, 3);Question nextQuestion;
                if (kind == 0) {
                    int first = random.nextInt(6, 26);
                    int second = random.nextInt(4, 21);
                    int factor = random.nextInt(2, 8);
                    int offset = random.nextInt(3, 31);
                    int product = (first + second) * factor;
                    // Guards against a non-positive answer. With these ranges the smallest product
                    // is (6 + 4) × 2 = 20 and the largest offset is 30, so 20 − 30 would be −10;
                    // the offset then becomes 20 / 3 = 6 and the answer 14.
                    if (product - offset <= 0) {
                        offset = Math.max(1, product / 3);
                    }
                    nextQuestion = new Question(product - offset, "(" + first + " + " + second + ") \u00d7 " + factor + " \u2212 " + offset);
                } else if (kind == 1) {
                    int minuend = random.nextInt(18, 42);
                    // The subtrahend is drawn from 3 to minuend − 3, so the difference is at least
                    // 3, e.g. (20 − 5) × 3 + 10 = 55.
                    int subtrahend = random.nextInt(3, minuend - 2);
                    int factor = random.nextInt(2, 8);
                    int offset = random.nextInt(2, 26);
                    nextQuestion = new Question((minuend - subtrahend) * factor + offset, "(" + minuend + " \u2212 " + subtrahend + ") \u00d7 " + factor + " + " + offset);
                } else {
                    int divisor = random.nextInt(2, 9);
                    int quotient = random.nextInt(5, 21);
                    // The dividend is built as divisor × quotient so the division is exact, then
                    // split into two addends of at least 3 each, e.g. divisor 4, quotient 6 and
                    // part 10 give (10 + 14) ÷ 4 + offset, whose answer is 6 + offset.
                    int dividend = divisor * quotient;
                    int part = random.nextInt(3, dividend - 2);
                    int offset = random.nextInt(3, 31);
                    nextQuestion = new Question(quotient + offset, "(" + part + " + " + (dividend - part) + ") \u00f7 " + divisor + " + " + offset);
                }
                answer[0] = nextQuestion.answer;
                // The instruction embeds the displayed formula, not the answer.
                question[0] = nextQuestion.text;guideText.setText(context.getString(R.string.first_run_guide_instruction, question[0]));
                answerLayout.setHint(R.string.first_run_math_answer_hint);
                answerInput.setText(null);
                answerInput.setEnabled(true);
                // The numeric input type brings up a number keyboard for the math answer.
                answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                backButton.setText(R.string.first_run_back);backButton.setTextColor(tint);backButton.setStrokeColor(android.content.res.ColorStateList.valueOf(tint));
                // Uses the notice's own accept label when it is non-empty, the same rule as
                // refreshNotice.
                nextButton.setText(state.notice != null && !state.notice.acceptLabel.isEmpty() ? state.notice.acceptLabel : context.getText(R.string.first_run_guide_accept));
                scrollView.post(new androidx.activity.FollowUpRunnable(18, scrollView));answerInput.requestFocus();return;
            }

            // Acceptance is stored before teardown; apply() updates the in-memory preferences at
            // once and writes them to disk in the background.
            state.prefs.edit().putBoolean("first_run_notice_accepted_v4_3621", true).apply();
            if (state.countdown != null) {
                state.countdown.cancel();
            }
            // The keyboard is hidden with the root's window token before root is removed from the
            // container, because a detached view has no window token.
            state.countdown = null;InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
            }
            container.removeView(root);
            // Clearing pageView makes later refreshNotice calls return without touching the
            // removed views.
            state.pageView = null;
            state.settings.setVisibility(View.VISIBLE);
            // A pending notice is shown once and then cleared.
            if (activity.pendingNotice != null) {
                activity.showNotice(activity.pendingNotice);
                activity.pendingNotice = null;
            }
            activity.firstRunGuard.setActive(false);activity.setFirstRunShowing(false);
            if (activity.pendingTasks.size() > 1) {
                activity.contentRoot.post(new ActivityTask(activity, 14));
            }
        }
    }
