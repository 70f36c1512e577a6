// Stand-in for AndroidX's WindowInsetsCompat: getInsets takes the platform's WindowInsets.Type bits.
package androidx.core.view;

import android.os.Build;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.graphics.Insets i = insets.getInsets(typeMask);
            return Insets.of(i.left, i.top, i.right, i.bottom);
        }
        // Below API 30 typeMask is ignored, unlike AndroidX, which honours each type.
        return Insets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
