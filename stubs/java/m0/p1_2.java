// Stand-in for AndroidX's WindowInsetsCompat: a.f(typeMask) = getInsets(typeMask) (the masks are the platform's WindowInsets.Type bits).
package m0;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

import e0.c_2;

public final class p1_2 {
    public final Impl a;

    public p1_2(WindowInsets insets) {
        a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public c_2 f(int typeMask) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets i = insets.getInsets(typeMask);
                return new c_2(i.left, i.top, i.right, i.bottom);
            }
            return new c_2(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
    }
}
