package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.concurrent.ExecutorService;

import app.configdb.BackupManager;

/**
 * One class in two roles: the params that Question builds a dialog from, and the controller of the
 * force-quality dialog. A letter field holds one thing in each role, so the fields that two roles
 * share with different types are Object and their readers cast.
 */
public final class ConfigDialogBuilder {
    public int b;                                 // controller: frame rate
    public boolean c;                             // params: cancelable; controller: set while code changes a control
    public boolean d;                             // controller: released
    public Context e;                             // both: the context (the MainActivity for the controller)
    public BackupManager f;                       // controller
    public ExecutorService g;                     // controller: background work
    public Object h;                              // params: title (CharSequence); controller: Handler
    public Object i;                              // params: message (CharSequence); controller: SharedPreferences
    public Object j;                              // params: positive button text; controller: StatusPresenter
    public Object k;                              // params: negative button text; controller: hook MaterialSwitch
    public View l;                                // params: custom view; controller: native-120 MaterialSwitch
    public Object m;                              // params: positive DialogInterface.OnClickListener; controller: hint TextView
    public DialogInterface.OnClickListener n;     // params: negative button listener
    public DialogInterface.OnCancelListener o;    // params
    public DialogInterface.OnDismissListener p;   // params
    public MaterialButtonToggleGroup q;           // controller: frame-rate buttons
    public String s;                              // controller: hook mode, "limit" or "extreme"

    public ConfigDialogBuilder(Context context) {
        this.e = context;
    }

    /** Applies a frame rate; custom is true when it was typed in. */
    public void a(int fps, boolean custom) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Shows the current frame rate again. */
    public void b() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void d() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void e() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The message shown for a failed write. */
    public static String f(Exception error) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Sets the hook status text and colour. */
    public void g(int textRes, int colorRes) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean h() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void i() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void j() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void k() {
        throw new UnsupportedOperationException("not written yet");
    }
}
