// Stands in for Material's RippleUtils: makes a ripple colour fit for a RippleDrawable, which needs one.
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class RippleColorUtils {
    private RippleColorUtils() {
    }

    public static ColorStateList sanitize(ColorStateList ripple) {
        return ripple != null ? ripple : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
