// Stands in for Material's MaterialColors / MaterialAttributes: resolves theme attributes and the colours they name.
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class ThemeColorResolver {
    private ThemeColorResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** Like resolve, but a theme without the attribute is an error naming the component that needs it. */
    public static TypedValue resolveColorAttr(Context context, int attr, String component) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(component + " needs the theme attribute 0x" + Integer.toHexString(attr));
        }
        return value;
    }

    public static TypedValue resolveColorAttr(View view, int attr) {
        return resolveColorAttr(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /** The colour of a resolved attribute: a colour resource (a state list gives its default) or a literal. */
    public static int getColor(Context context, TypedValue value) {
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
