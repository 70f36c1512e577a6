// Stand-in for Material Components' focus ring: addTo adds a ring layer to a button's ripple, find finds it; the ring outlines the shape in shapeRef while focused.
package com.google.android.material.focus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.color.MaterialColors;

import java.lang.ref.WeakReference;

public final class FocusRingDrawable extends Drawable {
    public WeakReference<Drawable> shapeRef;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean focused;

    private FocusRingDrawable(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    public static void addTo(Context context, RippleDrawable ripple, ColorStateList color) {
        int ring = color != null ? color.getDefaultColor() : MaterialColors.getColor(context, android.R.attr.colorAccent, 0xFF6750A4);
        ripple.addLayer(new FocusRingDrawable(ring, 2 * context.getResources().getDisplayMetrics().density));
    }

    public static FocusRingDrawable find(Drawable drawable) {
        if (drawable instanceof FocusRingDrawable) return (FocusRingDrawable) drawable;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (layers.getDrawable(i) instanceof FocusRingDrawable) return (FocusRingDrawable) layers.getDrawable(i);
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!focused) return;
        Drawable shape = shapeRef != null ? shapeRef.get() : null;
        RectF bounds = new RectF(shape != null ? shape.getBounds() : getBounds());
        float half = paint.getStrokeWidth() / 2;
        bounds.inset(half, half);
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) now |= s == android.R.attr.state_focused;
        if (now == focused) return false;
        focused = now;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
