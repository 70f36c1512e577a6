// Stand-in for AndroidX's OnApplyWindowInsetsListener: d = onApplyWindowInsets.
package m0;

import android.view.View;

public interface o_2 {
    p1_2 d(View view, p1_2 insets);
}
