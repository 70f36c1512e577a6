// Stand-in for AndroidX's ViewCompat (insets part): c = requestApplyInsets.
package m0;

import android.view.View;

public final class c0_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
