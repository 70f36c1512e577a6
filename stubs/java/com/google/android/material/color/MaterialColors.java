// Stand-in for Material Components' MaterialColors.
package com.google.android.material.color;

import android.content.Context;
import android.util.TypedValue;

import app.theme.ThemeColorResolver;

public final class MaterialColors {
    public static int getColor(Context context, int attr, int defaultColor) {
        TypedValue value = ThemeColorResolver.resolve(context, attr);
        return value == null ? defaultColor : ThemeColorResolver.getColor(context, value);
    }
}
