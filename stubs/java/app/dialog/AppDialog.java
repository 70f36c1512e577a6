// Stands in for AppCompat's AlertDialog; the framework AlertDialog renders it.
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AppDialog extends AlertDialog {
    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
