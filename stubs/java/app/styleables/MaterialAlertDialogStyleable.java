// Stands in for Material's R.styleable.MaterialAlertDialog: 0 bottom, 1 end, 2 start, 3 top inset, 4 background tint.
package app.styleables;

import com.elnetec.config.manager.R;

public final class MaterialAlertDialogStyleable {
    public static final int[] attrs = R.styleable.MaterialAlertDialog;

    private MaterialAlertDialogStyleable() {
    }
}
