// Stand-in for Material Components' MaterialButton: a Button whose background ButtonBackgroundHelper builds; checkable for toggle groups.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.elnetec.config.manager.R;

import app.button.ButtonBackgroundHelper;
import app.color.ColorStateListParser;
import app.shape.ShapeModel;

public class MaterialButton extends Button implements Checkable {
    public LinearLayout.LayoutParams C;
    public float z;
    private final ButtonBackgroundHelper helper;
    private boolean checked;

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int dp = Math.round(density);
        // Corners are always 20dp here, unlike Material, which takes cornerRadius or the shape
        // appearance from the style.
        helper = new ButtonBackgroundHelper(this, new ShapeModel(20 * density));
        // android:backgroundTint fills the button; without it the button is outlined.
        helper.tintList = getBackgroundTintList();
        if (helper.tintList == null) {
            helper.strokeWidth = dp;
            // The outline takes the colour state list resource, read as Material reads one (alpha, lStar).
            try {
                helper.fillColor = ColorStateListParser.fromXml(getResources(), getResources().getXml(R.color.button_stroke), context.getTheme());
            } catch (Exception e) {
                helper.fillColor = getTextColors();
            }
        }
        helper.rippleColor = getTextColors().withAlpha(0x33);
        helper.updatePadding(0, 6 * dp, 0, 6 * dp);
    }

    public void setInternalBackground(Drawable background) {
        super.setBackground(background);
    }

    public void setStrokeColor(ColorStateList color) {
        helper.fillColor = color;
        helper.updateTint();
    }

    public void setIconSize(int size) {
        Drawable icon = getCompoundDrawablesRelative()[0];
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
            setCompoundDrawablesRelative(icon, null, null, null);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Material ignores this unless the button is checkable and enabled, and then tells its
        // checked listeners; here the change always applies and no listener is told.
        if (this.checked != checked) {
            this.checked = helper.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, new int[]{android.R.attr.state_checked}) : state;
    }
}
