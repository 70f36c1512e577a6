// Stands in for Material's MaterialShapeDrawable: a rounded rectangle with fill, stroke, tint and state colours.
package app.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.border.BorderSpec;
import app.graphics.OutlineHelper;
import app.style.ShapeStyle;

public class MaterialShapeDrawable extends Drawable implements ShapeAppearanceDrawable {
    public final DrawableState drawableState;
    public ShapeStyle shapeStyle = ShapeStyle.ROUNDED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private ColorFilter colorFilter;
    private float overlayDensity; // set on dark themes: elevation there lightens the fill

    public MaterialShapeDrawable(ShapeModel shapeModel) {
        drawableState = new DrawableState(shapeModel);
    }

    /** The styles here give no shape attributes, so the shape starts with square corners. */
    public MaterialShapeDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The context, attributes and style are ignored here, unlike Material, which builds the
        // shape model from the shapeAppearance attributes they give.
        this(new ShapeModel(0f));
    }

    public void initializeElevationOverlay(Context context) {
        // The overlay turns on with night mode and is always white here, unlike Material, where
        // theme attributes (elevationOverlayEnabled, elevationOverlayColor) decide whether it
        // shows and its colour.
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        overlayDensity = night ? context.getResources().getDisplayMetrics().density : 0f;
        invalidateSelf();
    }

    public void setElevation(float elevation) {
        drawableState.elevation = elevation;
        invalidateSelf();
    }

    public void setFillColor(ColorStateList fillColor) {
        drawableState.fillColor = fillColor;
        onStateChange(getState());
    }

    @Override
    public void setShapeAppearanceModel(ShapeModel model) {
        drawableState.shapeModel = model;
        invalidateSelf();
    }

    public void setBorderSpec(BorderSpec border) {
        drawableState.strokeWidth = border.width;
        drawableState.strokeColor = border.color;
        onStateChange(getState());
    }

    /** Alpha of the dark layer drawn over the fill while pressed. */
    public void applyRippleAlpha(int alpha) {
        drawableState.pressedAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        drawableState.tintList = tint;
        onStateChange(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        drawableState.tintMode = mode != null ? mode : PorterDuff.Mode.SRC_IN;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        DrawableState s = drawableState;
        return stateful(s.fillColor) || stateful(s.strokeColor) || stateful(s.tintList) || s.pressedAlpha > 0;
    }

    /** Public so the button helper can apply new colours at once; colours are read from the state in draw. */
    @Override
    public boolean onStateChange(int[] state) {
        // Invalidates and reports a change on every call while the drawable is stateful, whereas
        // Material does so only when a paint colour or the tint filter actually changed.
        invalidateSelf();
        return isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        DrawableState s = drawableState;
        int[] state = getState();
        rect.set(getBounds());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(withAlpha(s.fillColor != null ? s.fillColor.getColorForState(state, 0) : Color.BLACK));
        paint.setColorFilter(colorFilter != null ? colorFilter : s.tintList == null ? null
                : new PorterDuffColorFilter(s.tintList.getColorForState(state, 0), s.tintMode));
        canvas.drawPath(shape(rect, 0f), paint);
        paint.setColorFilter(null);
        if (overlayDensity > 0f && s.elevation > 0f) {
            // Material's dark-theme overlay: white at (4.5 ln(dp + 1) + 2) percent.
            float percent = (float) (4.5 * Math.log(s.elevation / overlayDensity + 1) + 2);
            paint.setColor(withAlpha(Color.argb(Math.round(Math.min(percent, 100f) * 2.55f), 255, 255, 255)));
            canvas.drawPath(path, paint);
        }
        if (s.pressedAlpha > 0 && pressed(state)) {
            paint.setColor(withAlpha(Color.argb(s.pressedAlpha, 0, 0, 0)));
            canvas.drawPath(path, paint);
        }
        if (s.strokeWidth > 0f && s.strokeColor != null) {
            float half = s.strokeWidth / 2f;
            rect.inset(half, half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(s.strokeWidth);
            paint.setColor(withAlpha(s.strokeColor.getColorForState(state, 0)));
            canvas.drawPath(shape(rect, half), paint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        rect.set(getBounds());
        OutlineHelper.setOutlinePath(outline, shape(rect, 0f));
        outline.setAlpha(drawableState.alpha / 255f);
    }

    @Override
    public void setAlpha(int alpha) {
        drawableState.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return drawableState.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        colorFilter = filter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** The outline of the shape in r; inset shrinks the corners the same as the edges. */
    private Path shape(RectF r, float inset) {
        // All four corners get one rounded radius, unlike Material, which builds each corner and
        // edge on its own and also supports cut corners.
        path.reset();
        float c = Math.max(0f, Math.min(drawableState.shapeModel.cornerSize - inset, Math.min(r.width(), r.height()) / 2f));
        path.addRoundRect(r, c, c, Path.Direction.CW);
        return path;
    }

    private int withAlpha(int color) {
        return (color & 0xFFFFFF) | (Color.alpha(color) * drawableState.alpha / 255) << 24;
    }

    private static boolean stateful(ColorStateList list) {
        return list != null && list.isStateful();
    }

    private static boolean pressed(int[] state) {
        for (int s : state) {
            if (s == android.R.attr.state_pressed) return true;
        }
        return false;
    }
}
