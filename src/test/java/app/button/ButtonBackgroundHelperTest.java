/*
 * Robolectric test of the background a MaterialButton builds: a RippleDrawable holding an inset
 * layer list whose second layer is a MaterialShapeDrawable. It checks that the stroke color and
 * the outline reach that shape.
 */
package app.button;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shape.MaterialShapeDrawable;

@RunWith(RobolectricTestRunner.class)
public class ButtonBackgroundHelperTest {

    @Test
    public void buttonGetsRippleBackgroundAndFollowsStrokeColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialButton button = new MaterialButton(activity);
        assertTrue(button.getBackground() instanceof RippleDrawable);
        // The casts follow a fixed structure: ripple layer 0, then the InsetDrawable, then layer 1
        // of its LayerDrawable; a change to that structure fails here with a ClassCastException.
        InsetDrawable inset = (InsetDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
        MaterialShapeDrawable main = (MaterialShapeDrawable) ((LayerDrawable) inset.getDrawable()).getDrawable(1);

        ColorStateList red = ColorStateList.valueOf(Color.RED);
        button.setStrokeColor(red);
        // assertSame requires the very ColorStateList instance to be stored in the shape's state.
        assertSame(red, main.drawableState.strokeColor);

        // The shape's outline is its path (OutlineHelper), so the button's shadow follows the shape.
        Outline outline = new Outline();
        // The bounds are set first because a shape with no size would give an empty outline.
        main.setBounds(0, 0, 200, 80);
        main.getOutline(outline);
        assertFalse(outline.isEmpty());
    }
}
