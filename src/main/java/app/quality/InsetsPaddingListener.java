package app.quality;

import android.view.View;
import android.view.ViewGroup;

import e0.c_2;
import m0.o_2;
import m0.p1_2;

/**
 * With fullInset, all four insets become padding. Otherwise the bottom inset is added to the base
 * bottomInset as the target's bottom margin. For example, a base of 16 plus an inset of 48 gives
 * 64.
 */
public final class InsetsPaddingListener implements o_2 {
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
    public final p1_2 d(View v, p1_2 insets) {
        c_2 insetsPadding = insets.a.f(647);
        if (this.fullInset) {
            v.setPadding(insetsPadding.a, insetsPadding.b_2, insetsPadding.c, insetsPadding.d);
            // The insets are returned unconsumed, so children still receive them.
            return insets;
        }
        v.setPadding(insetsPadding.a, insetsPadding.b_2, insetsPadding.c, 0);
        // When params is null, the bottom inset is dropped instead of being applied.
        if (this.params != null) {
            this.params.bottomMargin = this.bottomInset + insetsPadding.d;
            this.target.setLayoutParams(this.params);
        }
        return insets;
    }
}
