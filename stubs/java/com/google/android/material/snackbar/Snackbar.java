// Stand-in for Material Components' Snackbar: the text shows in a bar at the bottom of the host's frame.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static TextView current;
    private final FrameLayout parent;
    private final CharSequence text;
    private final int duration;
    private View anchor;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout fallback = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only FrameLayouts are considered here; Material also stops at the nearest
            // CoordinatorLayout.
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) return new Snackbar((FrameLayout) v, text, duration);
                fallback = (FrameLayout) v;
            }
        }
        if (fallback == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(fallback, text, duration);
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void show() {
        if (current != null && current.getParent() instanceof ViewGroup) ((ViewGroup) current.getParent()).removeView(current);
        TextView bar = new TextView(parent.getContext());
        int pad = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xFF323232);
        bar.setTextColor(Color.WHITE);
        bar.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (anchor != null && anchor.isShown()) {
            int[] a = new int[2];
            int[] p = new int[2];
            anchor.getLocationInWindow(a);
            parent.getLocationInWindow(p);
            params.bottomMargin = Math.max(0, p[1] + parent.getHeight() - a[1]);
        }
        parent.addView(bar, params);
        current = bar;
        // Any duration but the two constants lasts 2750 ms here, whereas Material treats a
        // positive value as its length in milliseconds.
        if (duration != LENGTH_INDEFINITE) parent.postDelayed(() -> parent.removeView(bar), duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
