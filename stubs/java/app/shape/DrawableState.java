// Stands in for Material's MaterialShapeDrawableState: what a MaterialShapeDrawable draws.
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class DrawableState {
    public ShapeModel shapeModel;
    public ColorStateList fillColor;
    public ColorStateList strokeColor;
    public float strokeWidth;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public float elevation;
    public int alpha = 255;
    public int pressedAlpha;

    DrawableState(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
    }
}
