// Stand-in for Material Components' Snackbar: i = make, f = setAnchorView, j = show; the text shows in a bar at the bottom of the host's frame.
package o2;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class l_2 {
    private static TextView current;
    private final FrameLayout parent;
    private final CharSequence text;
    private final int duration;
    private View anchor;

    private l_2(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    /** duration: -1 short, 0 long, -2 until replaced. */
    public static l_2 i(View view, CharSequence text, int duration) {
        FrameLayout fallback = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) return new l_2((FrameLayout) v, text, duration);
                fallback = (FrameLayout) v;
            }
        }
        if (fallback == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new l_2(fallback, text, duration);
    }

    public void f(View anchor) {
        this.anchor = anchor;
    }

    public void j() {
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
        if (duration != -2) parent.postDelayed(() -> parent.removeView(bar), duration == -1 ? 1500 : 2750);
    }
}
