/*
 * Builds the dialog context first, as the style wrapper plus an optional overlay, and hands it
 * with the overlay id to Question. The constructor then reads inset sizes and a background tint
 * from the dialog style and prepares a shape drawable. create() applies that drawable, inset, as
 * the window background and ties a touch listener to the same insets.
 */
package ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import app.alert.Question;
import app.dialog.AppDialog;
import app.overlay.ThemeEnforcement;
import app.shape.MaterialShapeDrawable;
import app.styleables.MaterialAlertDialogStyleable;
import app.support.ThemeValidator;
import app.theme.ThemeColorResolver;
import app.themes.ThemedContextWrapper;

import com.elnetec.config.manager.R;

/**
 * A {@link Question} dialog builder that wraps its context in the Material alert dialog style and
 * the theme's materialAlertDialogTheme overlay, and gives the dialog window an inset
 * {@link MaterialShapeDrawable} background.
 */
public final class MaterialAlertDialogBuilder extends Question {

    /**
     * Pixel insets by screen side: in right-to-left layouts the start and end values trade places,
     * so left and right match the physical edges.
     */
    public final Rect backgroundInsets;
    /**
     * Fill shape drawn inside the insets as the window background; create() gives it the decor
     * view's elevation.
     */
    public final MaterialShapeDrawable materialBackground;

    public MaterialAlertDialogBuilder(Context context) {
        // Both arguments are derived from the caller's context, so the overlay attribute is
        // resolved twice.
        super(wrapContextThemeWithAlertDialogOverlay(context), getOverlayThemeResId(context));

        // All later lookups use the context kept by the superclass, not the one passed in.
        Context dialogContext = params.context;
        Resources.Theme theme = dialogContext.getTheme();
        int[] emptyIndices = new int[0];
        // The theme checks run before any style attribute is read.
        ThemeValidator.checkTheme(dialogContext, null, R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        ThemeValidator.checkAttributes(dialogContext, null, MaterialAlertDialogStyleable.attrs,
                R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, emptyIndices);
        Rect backgroundInsetsTemp = new Rect(0, 0, 0, 0);
        // Each inset falls back to a dimension resource when the style does not set it.
        TypedArray attributes =
                dialogContext.obtainStyledAttributes(null, MaterialAlertDialogStyleable.attrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);

        // Indices into MaterialAlertDialogStyleable.attrs: 2 start, 3 top, 1 end, 0 bottom.
        backgroundInsetsTemp.left =
                attributes.getDimensionPixelSize(
                        2,
                        dialogContext
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        backgroundInsetsTemp.top =
                attributes.getDimensionPixelSize(
                        3,
                        dialogContext
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        backgroundInsetsTemp.right =
                attributes.getDimensionPixelSize(
                        1,
                        dialogContext
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        backgroundInsetsTemp.bottom =
                attributes.getDimensionPixelSize(
                        0,
                        dialogContext
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // The typed array is recycled before the second one is obtained for the tint.
        attributes.recycle();

        final int layoutDirection = dialogContext.getResources().getConfiguration().getLayoutDirection();
        // Example in RTL: start 24 px and end 16 px give left 16 and right 24.
        int insetStart = layoutDirection == View.LAYOUT_DIRECTION_RTL ? backgroundInsetsTemp.right : backgroundInsetsTemp.left;
        int insetEnd = layoutDirection == View.LAYOUT_DIRECTION_RTL ? backgroundInsetsTemp.left : backgroundInsetsTemp.right;
        backgroundInsets = new Rect(insetStart, backgroundInsetsTemp.top, insetEnd, backgroundInsetsTemp.bottom);

        // Build the material shape drawable with the overlay theme for any color attributes.
        int surfaceColor = ThemeColorResolver.getColor(dialogContext,
                ThemeColorResolver.resolveColorAttr(dialogContext, R.attr.colorSurface, getClass().getCanonicalName()));

        // The same style is read again for the tint; when it is absent the theme's colorSurface is
        // used.
        TypedArray materialStyledAttributes =
                dialogContext.obtainStyledAttributes(
                        null,
                        MaterialAlertDialogStyleable.attrs,
                        R.attr.alertDialogStyle,
                        R.style.MaterialAlertDialog_MaterialComponents);
        // Index 4 is the background tint.
        int backgroundColor =
                materialStyledAttributes.getColor(
                        4, surfaceColor);
        materialStyledAttributes.recycle();

        materialBackground =
                new MaterialShapeDrawable(dialogContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // The elevation overlay is set up here, before create() sets the elevation it depends on.
        materialBackground.initializeElevationOverlay(dialogContext);
        materialBackground.setFillColor(ColorStateList.valueOf(backgroundColor));

        // dialogCornerRadius is a platform attribute only from API 28, so older versions keep the
        // style's corner shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue dialogCornerSize = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, dialogCornerSize, true);
            float size = -0.0f;
            if (dialogCornerSize.type == TypedValue.TYPE_DIMENSION) {
                size = dialogCornerSize.getDimension(params.context.getResources().getDisplayMetrics());
            }
            // Only a dimension value that is not negative replaces the corner size; any other
            // value type leaves the shape model unchanged.
            if (dialogCornerSize.type == TypedValue.TYPE_DIMENSION && size >= 0) {
                materialBackground.setShapeAppearanceModel(
                        materialBackground.drawableState.shapeModel.withCornerSize(size));
            }
        }
    }

    /**
     * Returns the overlay theme id resolved from the materialAlertDialogTheme attribute, or 0 when
     * the attribute is not set.
     */
    private static int getOverlayThemeResId(Context context) {
        TypedValue materialAlertDialogTheme =
                ThemeColorResolver.resolve(context, R.attr.materialAlertDialogTheme);

        // The resolved value's data holds the theme resource id.
        return materialAlertDialogTheme == null ? 0 : materialAlertDialogTheme.data;
    }

    /**
     * Gets a context wrapped in the alert dialog style and, if the theme defines one, in the
     * materialAlertDialogTheme overlay.
     */
    private static Context wrapContextThemeWithAlertDialogOverlay(Context context) {
        // If there is an alert dialog overlay, use that.
        int alertDialogOverlayResId = getOverlayThemeResId(context);

        // The style wrapper is always applied; the overlay is layered on top of it only when one
        // exists.
        Context materialContextThemeWrapper = ThemeEnforcement
                .wrap(R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, context, null, new int[0]);

        // Wrap context in a theme wrapper if there is an overlay to apply.
        if (alertDialogOverlayResId != 0) {
            return new ThemedContextWrapper(materialContextThemeWrapper, alertDialogOverlayResId);
        }
        return materialContextThemeWrapper;
    }

    @Override
    public final AppDialog create() {
        // The superclass builds the dialog first; its window is used directly without a null
        // check.
        AppDialog dialog = super.create();

        Window dialogWindow = dialog.getWindow();
        View dialogContentView = dialogWindow.getDecorView();

        MaterialShapeDrawable materialBackground = this.materialBackground;
        // Elevation is copied only when a background exists.
        if (materialBackground != null) {
            materialBackground.setElevation(dialogContentView.getElevation());
        }

        // The InsetDrawable leaves transparent margins of the inset sizes around the shape, so the
        // visible dialog is smaller than the window.
        dialogWindow.setBackgroundDrawable(
                new InsetDrawable(materialBackground, backgroundInsets.left, backgroundInsets.top, backgroundInsets.right, backgroundInsets.bottom));

        // The touch listener gets the same insets as the background.
        dialogContentView.setOnTouchListener(new InsetTouchListener(dialog, backgroundInsets));

        return dialog;
    }
}
