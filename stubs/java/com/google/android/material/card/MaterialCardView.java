// Stand-in for Material Components' MaterialCardView: a FrameLayout on a rounded background with a fill and a stroke.
package com.google.android.material.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.material.color.MaterialColors;

public class MaterialCardView extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor;
    private int strokeWidth;

    public MaterialCardView(Context context) {
        this(context, null);
    }

    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and fill are fixed to 12dp and colorBackground here, unlike Material, which reads
        // cardCornerRadius and cardBackgroundColor from the style.
        shape.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        shape.setColor(MaterialColors.getColor(context, android.R.attr.colorBackground, Color.WHITE));
        setBackground(shape);
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        shape.setColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        shape.setStroke(strokeWidth, color);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        shape.setStroke(width, strokeColor);
    }
}
