/*
 * Robolectric test that ColorStateListParser reads the button_stroke selector: a disabled item
 * with an alpha factor, a checked item with a target L* lightness and a default color.
 */
package app.color;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.elnetec.config.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListParserTest {

    /**
     * Computes CIE L* from an sRGB color: it linearizes each channel, weights them into luminance
     * Y, then applies the cube root above the threshold 216/24389 or the linear segment below it;
     * white gives Y = 1 and L* = 116 - 16 = 100.
     */
    private static double lStar(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.04045 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        double y = 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
        return y > 216.0 / 24389 ? 116 * Math.cbrt(y) - 16 : y * 24389 / 27;
    }

    @Test
    public void readsSelectorWithAlphaAndLStarItems() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ColorStateList list = ColorStateListParser.fromXml(res, res.getXml(R.color.button_stroke), null);

        int disabled = list.getColorForState(new int[]{-android.R.attr.state_enabled}, 0);
        // An alpha factor of 0.38 gives round(96.9) = 97 as the expected alpha.
        assertEquals(Math.round(255 * 0.38f), Color.alpha(disabled));
        // The 0xFFFFFF mask compares only RGB, since the item's alpha differs from the base color.
        assertEquals(res.getColor(R.color.wuwa_on_surface_variant, null) & 0xFFFFFF, disabled & 0xFFFFFF);

        int checked = list.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        // The checked color must come out near L* 30, within 1.0, and fully opaque.
        assertEquals(30.0, lStar(checked), 1.0);
        assertEquals(255, Color.alpha(checked));

        assertEquals(res.getColor(R.color.wuwa_outline_variant, null), list.getDefaultColor());
    }
}
