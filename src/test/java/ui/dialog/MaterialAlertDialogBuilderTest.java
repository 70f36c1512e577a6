/*
 * Builds a dialog from MaterialAlertDialogBuilder params on a set-up Activity and shows it. It
 * then checks the message text, the custom view, the positive label and the inset background, and
 * that the negative button runs only its own listener and then dismisses the dialog.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.InsetDrawable;
import android.widget.TextView;

import com.elnetec.config.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppDialog;

@RunWith(RobolectricTestRunner.class)
public class MaterialAlertDialogBuilderTest {

    @Test
    public void showsTitleMessageViewAndRunsButtonListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_Wuwa);
        List<String> clicks = new ArrayList<>();
        TextView custom = new TextView(activity);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.params.h = "Title";
        builder.params.i = "Message";
        builder.params.l = custom;
        builder.params.j = "OK";
        builder.params.m = (DialogInterface.OnClickListener) (d, which) -> clicks.add("ok");
        builder.params.k = "Cancel";
        builder.params.negativeListener = (d, which) -> clicks.add("cancel");
        AppDialog dialog = builder.create();
        dialog.show();

        assertTrue(dialog.isShowing());
        // An InsetDrawable decor background means the builder wrapped the window background with
        // insets.
        assertTrue(dialog.getWindow().getDecorView().getBackground() instanceof InsetDrawable);
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Sharing the decor view as root proves the custom view was added into the dialog's
        // window.
        assertSame(custom.getRootView(), dialog.getWindow().getDecorView());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The framework AlertDialog hands button clicks and the dismiss to a handler, so the main
        // looper must run before the listener call and the dismissal are visible.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel"), clicks);
        assertFalse(dialog.isShowing());
    }
}
