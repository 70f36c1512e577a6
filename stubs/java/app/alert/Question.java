// Stands in for AppCompat's AlertDialog.Builder: holds the dialog params and builds an AppDialog from them.
package app.alert;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.AppDialog;
import app.dialog.ConfigDialogBuilder;
import app.themes.ThemedContextWrapper;

public class Question {
    public final ConfigDialogBuilder params;
    private final int themeResId;

    /** themeResId 0 leaves the dialog theme to the context's android:alertDialogTheme. */
    public Question(Context context, int themeResId) {
        this.themeResId = themeResId;
        params = new ConfigDialogBuilder(themeResId != 0 ? new ThemedContextWrapper(context, themeResId) : context);
        params.c = true; // cancelable unless the caller says otherwise
    }

    public AppDialog create() {
        ConfigDialogBuilder p = params;
        AppDialog dialog = new AppDialog(p.context, themeResId);
        dialog.setTitle((CharSequence) p.h);
        if (p.i != null) dialog.setMessage((CharSequence) p.i);
        if (p.l != null) dialog.setView(p.l);
        if (p.j != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, (CharSequence) p.j, (DialogInterface.OnClickListener) p.m);
        if (p.k != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, (CharSequence) p.k, p.negativeListener);
        dialog.setCancelable(p.c);
        dialog.setOnCancelListener(p.cancelListener);
        dialog.setOnDismissListener(p.dismissListener);
        return dialog;
    }
}
