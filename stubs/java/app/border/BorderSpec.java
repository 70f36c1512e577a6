// Stands in for Material's stroke specification: the width and colour of a shape's border.
package app.border;

import android.content.res.ColorStateList;

public final class BorderSpec {
    public final float width;
    public final ColorStateList color;

    public BorderSpec(float width, ColorStateList color) {
        this.width = width;
        this.color = color;
    }
}
