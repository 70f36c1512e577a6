// Stands in for Material's MaterialThemeOverlay: wraps a context in the theme overlays a component's style names.
package app.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.themes.ThemedContextWrapper;

public final class ThemeEnforcement {
    private ThemeEnforcement() {
    }

    /** Applies android:theme of the style, then each further overlay attribute the style sets. */
    public static Context wrap(int defStyleAttr, int defStyleRes, Context context, AttributeSet set, int[] overlayAttrs) {
        int[] attrs = new int[overlayAttrs.length + 1];
        attrs[0] = android.R.attr.theme;
        System.arraycopy(overlayAttrs, 0, attrs, 1, overlayAttrs.length);
        TypedArray values = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        Context wrapped = context;
        for (int i = 0; i < attrs.length; i++) {
            int overlay = values.getResourceId(i, 0);
            if (overlay != 0) wrapped = new ThemedContextWrapper(wrapped, overlay);
        }
        values.recycle();
        return wrapped;
    }
}
