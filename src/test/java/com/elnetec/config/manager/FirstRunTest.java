/*
 * Walks the first-run flow on MainActivity through MainScreenTestBase helpers: a disabled accept
 * button that enables after a wait, an exact agreement phrase, then a numeric question. Answering
 * it removes the first-run views and shows the main screen. It also checks that rejecting finishes
 * the activity without saving acceptance.
 */
package com.elnetec.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.quality.GuideClickListener;

public class FirstRunTest extends MainScreenTestBase {

    @Test
    public void phraseThenQuestionThenMainScreen() {
        start(false, null);
        View accept = activity.findViewById(R.id.first_run_accept_button);
        EditText answer = activity.findViewById(R.id.first_run_answer);
        assertEquals(View.GONE, activity.mainContent.getVisibility());
        assertFalse(accept.isEnabled());
        // Moving the main looper's clock on 31 seconds is what enables both the button and the
        // answer field.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(accept.isEnabled() && answer.isEnabled());

        // Any text other than the exact phrase leaves the page in place and sets the
        // first_run_agreement_required error.
        answer.setText("I agree");
        click(accept);
        assertEquals(str(R.string.first_run_agreement_required), answer.getError().toString());

        answer.setText(str(R.string.first_run_agreement_exact));
        click(accept);
        assertNull(answer.getError());
        assertEquals(str(R.string.first_run_page_two_label), text(R.id.first_run_step));
        assertTrue(text(R.id.first_run_guide).endsWith("= ?"));
        assertEquals(InputType.TYPE_CLASS_NUMBER, answer.getInputType());

        // The expected number is read from the listener's answer array, so the test does not
        // depend on which question was drawn.
        answer.setText(String.valueOf(((GuideClickListener) shadowOf(accept).getOnClickListener()).answer[0]));
        click(accept);
        // The accept button is removed from the hierarchy, not just hidden, so findViewById
        // returns null.
        assertNull(activity.findViewById(R.id.first_run_accept_button));
        assertEquals(View.VISIBLE, activity.mainContent.getVisibility());
        assertTrue(activity.prefs.getBoolean(ACCEPTED, false));
        // No queued tasks may be left once acceptance completes.
        assertTrue(activity.pendingTasks.isEmpty());
        assertTrue(activity.homeContent.isShown());
    }

    @Test
    public void rejectClosesTheApp() {
        start(false, null);
        // Rejecting must finish the activity and leave the acceptance flag unset.
        click(R.id.first_run_reject_button);
        assertTrue(activity.isFinishing());
        assertFalse(activity.prefs.getBoolean(ACCEPTED, false));
    }
}
