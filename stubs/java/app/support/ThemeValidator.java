// Stands in for Material's ThemeEnforcement checks: a component's style must be reachable and set what it needs.
package app.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.theme.ThemeColorResolver;

public final class ThemeValidator {
    private ThemeValidator() {
    }

    /** The theme must give the component a style, through defStyleAttr or the default style defStyleRes. */
    public static void checkTheme(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        if (defStyleRes == 0 && ThemeColorResolver.resolve(context, defStyleAttr) == null) {
            throw new IllegalArgumentException("The theme gives no style for attribute 0x" + Integer.toHexString(defStyleAttr));
        }
    }

    /** Every index in required must have a value in the component's attributes. */
    public static void checkAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes, int[] required) {
        TypedArray values = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        try {
            for (int index : required) {
                if (!values.hasValue(index)) {
                    throw new IllegalArgumentException("The style does not set attribute 0x" + Integer.toHexString(attrs[index]));
                }
            }
        } finally {
            values.recycle();
        }
    }
}
