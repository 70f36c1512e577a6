/*
 * Builds and maintains a MaterialButton's background as a RippleDrawable. The ripple wraps an
 * inset two-layer shape list and uses a separate shape as its mask. createBackground assembles
 * that structure from the fields (shape model, stroke spec, tint, stroke width and colors, insets,
 * ripple color and alpha) and installs it on the button. getLayer reaches back into the structure
 * so updateShapeAppearance and updateTint can change the existing layers in place. updatePadding
 * moves the insets and shifts the button's padding by the same amount, rebuilding the background
 * unless suppressBackground is set.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.focus.FocusRingDrawable;

import app.border.BorderSpec;
import app.ripple.RippleColorUtils;
import app.shape.DrawableState;
import app.shape.MaterialShapeDrawable;
import app.shape.ShapeAppearanceDrawable;
import app.shape.ShapeModel;
import app.style.ShapeStyle;
import app.theme.ThemeColorResolver;

import java.lang.ref.WeakReference;

public final class ButtonBackgroundHelper {
    public int elevation;

    public final MaterialButton button;
    public ShapeModel shapeAppearanceModel;
    /**
     * Insets in pixels, used both by the InsetDrawable around the layers and to offset the
     * button's padding in updatePadding.
     */
    public int insetStart;
    public int insetTop;
    public int insetEnd;
    public int insetBottom;
    public ShapeStyle shapeStyle = null;
    /**
     * tintMode and tintList are applied to the main layer only, and only when createBackground
     * runs.
     */
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    /**
     * Applied as the stroke width of both layers.
     */
    public int strokeWidth;
    /**
     * Used as the main layer's stroke color in createBackground and updateTint.
     */
    public ColorStateList fillColor;
    public BorderSpec stroke;
    /**
     * When set, the back layer's stroke takes the theme's colorSurface; otherwise it is 0, fully
     * transparent.
     */
    public boolean useSurfaceColor = false;

    /**
     * When set, updatePadding records new insets and shifts padding without rebuilding the
     * background.
     */
    public boolean suppressBackground = false;
    public boolean pressed = false;

    public ColorStateList rippleColor;
    public boolean rippleEnabled = true;
    public int rippleAlpha;
    public RippleDrawable rippleDrawable;
    /**
     * Shape passed to the RippleDrawable as its mask; it is tinted -1 (opaque white) and rebuilt
     * on every createBackground.
     */
    public MaterialShapeDrawable innerShape;

    public boolean checked = false;

    public ButtonBackgroundHelper(MaterialButton button, ShapeModel shapeAppearanceModel) {
        this.button = button;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    // Layer 0 of the inset layer list is the surface-colored stroke, layer 1 the main background.
    public final MaterialShapeDrawable getLayer(boolean add) {
        // Returns null until createBackground has installed a ripple. The casts rely on the
        // structure built there: ripple layer 0 is the InsetDrawable whose child is the two-shape
        // LayerDrawable. So add=true yields the back layer and false the main one.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            final LayerDrawable rippleDrawable = this.rippleDrawable;
            final InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            final LayerDrawable shapeAppearanceModel = (LayerDrawable) insetDrawable.getDrawable();
            return (MaterialShapeDrawable) shapeAppearanceModel.getDrawable(add ? 0 : 1);
        }
        return null;
    }

    public final void updatePadding(final int start, final int top, final int end, final int insetBottom) {
        final int paddingStart = this.button.getPaddingStart();
        final int paddingTop = this.button.getPaddingTop();
        final int paddingEnd = this.button.getPaddingEnd();
        final int paddingBottom = this.button.getPaddingBottom();
        // The old insets are read before the fields are overwritten because the padding shift is
        // the difference between new and old.
        final int insetStart = this.insetStart;
        final int insetTop = this.insetTop;
        final int insetEnd = this.insetEnd;
        final int insetBottom2 = this.insetBottom;
        this.insetStart = start;
        this.insetTop = top;
        this.insetEnd = end;
        this.insetBottom = insetBottom;
        if (!this.suppressBackground) {
            this.createBackground();
        }
        // Each padding side moves by the change in its inset. For example, top padding 10 with old
        // inset 4 and new inset 6 becomes 12, so the content keeps its distance from the visible
        // shape.
        this.button.setPaddingRelative(paddingStart + start - insetStart, paddingTop + top - insetTop, paddingEnd + end - insetEnd, paddingBottom + insetBottom - insetBottom2);
    }

    public final void createBackground() {
        final MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        if (this.stroke != null) {
            materialShapeDrawable.setBorderSpec(this.stroke);
        }

        if (this.shapeStyle != null) {
            materialShapeDrawable.shapeStyle = this.shapeStyle;
        }

        final Context context = this.button.getContext();
        materialShapeDrawable.initializeElevationOverlay(context);
        materialShapeDrawable.setTintList(this.tintList);
        if (this.tintMode != null) {
            materialShapeDrawable.setTintMode(this.tintMode);
        }

        final float n = this.strokeWidth;
        final ColorStateList fillColor = this.fillColor;
        // The stroke width is written straight into drawableState, so invalidateSelf is needed to
        // redraw.
        materialShapeDrawable.drawableState.strokeWidth = n;
        materialShapeDrawable.invalidateSelf();
        final DrawableState drawableState = materialShapeDrawable.drawableState;
        // The color is compared by reference, so a distinct but equal ColorStateList still
        // triggers onStateChange to re-resolve it.
        if (drawableState.strokeColor != fillColor) {
            drawableState.strokeColor = fillColor;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }

        // Back layer: same shape and stroke spec, transparent tint, and a stroke of the same width
        // in the surface color or transparent.
        final MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearanceModel);
        if (this.stroke != null) {
            materialShapeDrawable2.setBorderSpec(this.stroke);
        }

        materialShapeDrawable2.setTint(0);
        final float n2 = this.strokeWidth;
        int apply;
        if (this.useSurfaceColor) {
            apply = ThemeColorResolver.getColor(this.button.getContext(), ThemeColorResolver.resolveColorAttr(this.button, com.elnetec.config.manager.R.attr.colorSurface));
        } else {
            apply = 0;
        }
        materialShapeDrawable2.drawableState.strokeWidth = n2;
        materialShapeDrawable2.invalidateSelf();
        final ColorStateList valueOf = ColorStateList.valueOf(apply);
        final DrawableState drawableState2 = materialShapeDrawable2.drawableState;
        if (drawableState2.strokeColor != valueOf) {
            drawableState2.strokeColor = valueOf;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }

        this.innerShape = new MaterialShapeDrawable(this.shapeAppearanceModel);
        if (this.stroke != null) {
            this.innerShape.setBorderSpec(this.stroke);
        }

        this.innerShape.setTint(-1);

        final ColorStateList sanitizedRipple = RippleColorUtils.sanitize(this.rippleColor);
        // The back layer sits at index 0 and is drawn first, with the main layer over it; both
        // share one inset.
        final Drawable[] array = {materialShapeDrawable2, materialShapeDrawable};
        final LayerDrawable shapeAppearanceModel = new LayerDrawable(array);
        final InsetDrawable insetDrawable = new InsetDrawable(shapeAppearanceModel, this.insetStart, this.insetTop, this.insetEnd, this.insetBottom);

        final RippleDrawable rippleDrawable = new RippleDrawable(sanitizedRipple, insetDrawable, this.innerShape);
        // The field is assigned inside this call so the getLayer call below finds the new ripple
        // rather than a previous one.
        FocusRingDrawable.addTo(context, this.rippleDrawable = rippleDrawable, null);
        this.button.setInternalBackground(this.rippleDrawable);
        // The main layer receives the ripple alpha and the button's current drawable state
        // immediately, rather than waiting for the next state change.
        final MaterialShapeDrawable layer = this.getLayer(false);
        if (layer != null) {
            layer.applyRippleAlpha(this.rippleAlpha);
            layer.setState(this.button.getDrawableState());
        }

        // If a focus ring is found on the installed background, it is pointed at the main layer
        // through a weak reference.
        final FocusRingDrawable focusRing = FocusRingDrawable.find(this.button.getBackground());
        if (focusRing != null) {
            focusRing.shapeRef = new WeakReference<>(layer);
        }
    }

    /**
     * Pushes the current shape model and stroke spec into the existing back and main layers and
     * the ripple's mask layer, without rebuilding. Before createBackground has run, both layers
     * and the ripple are null, so nothing changes.
     */
    public final void updateShapeAppearance() {
        final MaterialShapeDrawable layer = this.getLayer(false);
        if (layer != null) {
            layer.setShapeAppearanceModel(this.shapeAppearanceModel);
            if (this.stroke != null) {
                layer.setBorderSpec(this.stroke);
            }
        }

        final MaterialShapeDrawable layer2 = this.getLayer(true);
        if (layer2 != null) {
            layer2.setShapeAppearanceModel(this.shapeAppearanceModel);
            if (this.stroke != null) {
                layer2.setBorderSpec(this.stroke);
            }
        }

        ShapeAppearanceDrawable shapeAppearanceDrawable;
        Drawable mask;
        // The mask is looked up by the android.R.id.mask layer id; any other mask type is left
        // untouched.
        if (this.rippleDrawable != null && (mask = this.rippleDrawable.findDrawableByLayerId(android.R.id.mask)) instanceof ShapeAppearanceDrawable) {
            shapeAppearanceDrawable = (ShapeAppearanceDrawable) mask;
        } else {
            shapeAppearanceDrawable = null;
        }

        if (shapeAppearanceDrawable != null) {
            if (shapeAppearanceDrawable instanceof MaterialShapeDrawable) {
                final MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) shapeAppearanceDrawable;
                materialShapeDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
                if (this.stroke != null) {
                    materialShapeDrawable.setBorderSpec(this.stroke);
                }
            } else {
                // Masks that are not a MaterialShapeDrawable get the converted appearance model and no
                // border spec.
                shapeAppearanceDrawable.setShapeAppearanceModel(this.shapeAppearanceModel.toAppearance());
            }
        }
    }

    /**
     * Reapplies stroke width and stroke colors to the existing layers without rebuilding; the tint
     * list and mode are not reapplied here.
     */
    public final void updateTint() {
        final MaterialShapeDrawable layer = this.getLayer(false);
        final MaterialShapeDrawable layer2 = this.getLayer(true);
        if (layer != null) {
            final float n = this.strokeWidth;
            final ColorStateList fillColor = this.fillColor;
            layer.drawableState.strokeWidth = n;
            layer.invalidateSelf();
            final DrawableState drawableState = layer.drawableState;
            if (drawableState.strokeColor != fillColor) {
                drawableState.strokeColor = fillColor;
                layer.onStateChange(layer.getState());
            }

            // The back layer is updated only inside the main-layer branch, so with no main layer
            // neither layer changes.
            if (layer2 != null) {
                final float n2 = this.strokeWidth;
                int apply;
                if (this.useSurfaceColor) {
                    apply = ThemeColorResolver.getColor(this.button.getContext(), ThemeColorResolver.resolveColorAttr(this.button, com.elnetec.config.manager.R.attr.colorSurface));
                } else {
                    apply = 0;
                }
                layer2.drawableState.strokeWidth = n2;
                layer2.invalidateSelf();
                final ColorStateList valueOf = ColorStateList.valueOf(apply);
                final DrawableState drawableState2 = layer2.drawableState;
                if (drawableState2.strokeColor != valueOf) {
                    drawableState2.strokeColor = valueOf;
                    layer2.onStateChange(layer2.getState());
                }
            }
        }
    }
}
