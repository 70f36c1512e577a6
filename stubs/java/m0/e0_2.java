// Stand-in for AndroidX's ViewCompat (listener part): j = setOnApplyWindowInsetsListener.
package m0;

import android.view.View;

public final class e0_2 {
    public static void j(View view, o_2 listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null : (v, insets) -> listener.d(v, new p1_2(insets)).a.insets);
    }
}
