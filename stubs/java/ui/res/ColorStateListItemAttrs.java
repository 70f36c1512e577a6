// Stands in for AndroidX's R.styleable.ColorStateListItem: 0 android:color, 1 android:alpha, 2 android:lStar, 3 alpha, 4 lStar.
package ui.res;

import com.elnetec.config.manager.R;

public final class ColorStateListItemAttrs {
    // Sorted by id, as obtainAttributes requires: framework ids come before the app's.
    public static final int[] ATTRS = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar};

    private ColorStateListItemAttrs() {
    }
}
