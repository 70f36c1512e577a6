// Stands in for AppCompat's ContextThemeWrapper: a context whose theme has an overlay applied.
package app.themes;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ThemedContextWrapper extends ContextThemeWrapper {
    public ThemedContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
