/* Scroll view of the first-run pages. */
package com.elnetec.config.manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Adds nothing to ScrollView; the (Context, AttributeSet) constructor lets layouts inflate it from
 * XML.
 */
public class AdaptiveNestedScrollView extends ScrollView {

    public AdaptiveNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
