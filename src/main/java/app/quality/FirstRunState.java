/*
 * Shared mutable state of the first-run screen: the current page, the views the listeners update,
 * the running countdown and the loaded notice. The click listeners and the countdown read and
 * change it. refreshNotice fills the statement, notice, subtitle, title and action label from the
 * notice's sections, and updateTitle picks the title for a page.
 */
package app.quality;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.action.StatusPresenter;
import app.configdb.Notice;
import app.configdb.NoticeSection;
import app.widget.ContentPanel;

    public final class FirstRunState {
        public final MainActivity activity;
        public final SharedPreferences prefs;
        public final ContentPanel settings;
        public final StatusPresenter ui;

        public Notice notice;
        /**
         * 0 is the agreement page and 1 the math-question page.
         */
        public int page;
        public View pageView;
        public TextView titleText;
        public TextView statementText;
        public TextView noticeText;
        public TextView subtitleText;
        public MaterialButton actionButton;
        public CountDownTimer countdown;
        public boolean accepted;

        public FirstRunState(MainActivity activity, SharedPreferences prefs, ContentPanel settings, StatusPresenter ui) {
            this.activity = activity;
            this.prefs = prefs;
            this.settings = settings;
            this.ui = ui;
        }

        public void refreshNotice() {
            // Nothing is written until a notice with at least one section and a page view both
            // exist, so an early call does nothing.
            if (notice == null || pageView == null || notice.sections.isEmpty()) {
                return;
            }

            NoticeSection first = notice.sections.get(0);
            if (statementText != null) {
                // Each view may be null and is filled on its own; an empty first title falls back
                // to a string resource.
                statementText.setText(first.title.isEmpty() ? activity.getString(R.string.first_run_statement_section) : first.title);
            }
            if (noticeText != null) {
                noticeText.setText(first.body);
            }
            if (subtitleText != null) {
                // The subtitle uses the second section's body when there are two or more sections,
                // otherwise it repeats the first body.
                subtitleText.setText(notice.sections.size() > 1 ? notice.sections.get(1).body : first.body);
            }
            updateTitle(page);if (page == 1 && actionButton != null) {
                actionButton.setText(notice != null && !notice.acceptLabel.isEmpty() ? notice.acceptLabel : activity.getText(R.string.first_run_guide_accept));
            }
        }

        public void updateTitle(int activePage) {
            if (titleText == null) {
                return;
            }

            // The page index is clamped to the last section, e.g. page 1 with one section uses
            // section 0's title; a missing or empty title falls back to a per-page resource.
            String fallback = notice == null || notice.sections.isEmpty() ? null : notice.sections.get(Math.min(activePage, notice.sections.size() - 1)).title;
            if (fallback != null && !fallback.isEmpty()) {
                titleText.setText(fallback);
            } else {
                titleText.setText(activePage == 0 ? R.string.first_run_statement_title : R.string.first_run_notice_title);
            }
        }
    }
