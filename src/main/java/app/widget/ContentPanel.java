/* The main content panel, hidden while the first-run pages show. */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContentPanel extends FrameLayout {

    public ContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
