// Stand-in for Material Components' MaterialColors: u = getColor(context, attr, default).
package h1;

import android.content.Context;
import android.util.TypedValue;

import app.theme.ThemeColorResolver;

public final class a0_2 {
    public static int u(Context context, int attr, int defaultColor) {
        TypedValue value = ThemeColorResolver.resolve(context, attr);
        return value == null ? defaultColor : ThemeColorResolver.getColor(context, value);
    }
}
