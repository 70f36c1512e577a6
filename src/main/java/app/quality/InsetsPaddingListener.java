/*
 * Applies system window insets to a view, in one of two modes chosen at construction. In full mode
 * all four inset sides become padding. Otherwise the bottom inset is taken out of the padding and
 * added to a fixed base bottom margin on the target's layout params.
 */
package app.quality;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final boolean fullInset;
    public final ViewGroup.MarginLayoutParams params;
    public final int bottomInset;
    public final View target;

    public InsetsPaddingListener(boolean full, ViewGroup.MarginLayoutParams params, int bottomInset, View target) {
        this.fullInset = full;
        this.params = params;
        this.bottomInset = bottomInset;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets insetsPadding = insets.getInsets(647);
        if (this.fullInset) {
            v.setPadding(insetsPadding.left, insetsPadding.top, insetsPadding.right, insetsPadding.bottom);
            return insets;
        }
        // Bottom padding is zeroed so the bottom inset is not applied twice, once as padding and
        // once as margin.
        v.setPadding(insetsPadding.left, insetsPadding.top, insetsPadding.right, 0);
        if (this.params != null) {
            // The margin is recomputed from the fixed bottomInset on every call, so repeated inset
            // dispatches never add up; for example, a base of 16 plus an inset of 48 gives 64.
            this.params.bottomMargin = this.bottomInset + insetsPadding.bottom;
            this.target.setLayoutParams(this.params);
        }
        return insets;
    }
}
