// Stand-in for Material Components' MaterialColors: u = getColor(context, attr, default).
package h1;

import android.content.Context;
import android.util.TypedValue;

public final class a0_2 {
    public static int u(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return defaultColor;
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
