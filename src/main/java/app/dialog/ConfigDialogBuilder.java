package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.concurrent.ExecutorService;

import app.action.StatusPresenter;
import app.configdb.BackupManager;
import app.model.BackupDescriptor;
import app.quality.QualityApplyTask;
import app.quality.QualityModeSelectListener;
import app.quality.QualityTask;
import app.quality.QualityToggleListener;
import ui.dialog.MaterialAlertDialogBuilder;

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
    public MaterialButtonToggleGroup r;           // controller: mode buttons
    public TextView a;                            // controller: mode summary
    public String s;                              // controller: hook mode, "limit" or "extreme"

    public ConfigDialogBuilder(Context context) {
        this.e = context;
    }

    /** Opens the force-quality dialog over the activity and returns its controller. */
    public static ConfigDialogBuilder open(MainActivity activity) {
        ConfigDialogBuilder controller = new ConfigDialogBuilder(activity);
        SharedPreferences prefs = activity.prefs;
        controller.f = activity.backupManager;
        controller.g = activity.executor;
        controller.h = activity.handler;
        controller.i = prefs;
        controller.j = new StatusPresenter(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_force_quality, null, false);
        MaterialSwitch hookSwitch = view.findViewById(R.id.force_quality_hook_switch);
        MaterialSwitch nativeSwitch = view.findViewById(R.id.force_quality_native_120_switch);
        controller.k = hookSwitch;
        controller.l = nativeSwitch;
        controller.m = view.findViewById(R.id.force_quality_hook_hint);
        controller.a = view.findViewById(R.id.force_quality_mode_summary);
        controller.r = view.findViewById(R.id.force_quality_mode_group);
        controller.q = view.findViewById(R.id.force_quality_fps_group);
        // Any stored mode other than "limit" is extreme, as QualityTask writes it.
        controller.s = "limit".equals(prefs.getString("force_quality_hook_mode", "extreme")) ? "limit" : "extreme";
        controller.b = prefs.getInt("force_quality_fps", 120);
        controller.c = true;
        hookSwitch.setChecked(prefs.getBoolean("force_quality_hook_enabled", false));
        nativeSwitch.setChecked(prefs.getBoolean("force_quality_native_120", false));
        controller.k();
        controller.b();
        controller.c = false;
        controller.j();
        controller.i();
        controller.e();
        hookSwitch.setOnCheckedChangeListener(new QualityToggleListener(0, controller));
        nativeSwitch.setOnCheckedChangeListener(new QualityToggleListener(1, controller));
        controller.r.addOnButtonCheckedListener(new QualityModeSelectListener(0, controller));
        controller.q.addOnButtonCheckedListener(new QualityModeSelectListener(1, controller));
        if (controller.h()) {
            controller.g(R.string.lsp_hook_checking, R.color.wuwa_on_surface_variant);
            controller.d();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        ConfigDialogBuilder params = builder.params;
        params.h = activity.getText(R.string.force_quality_title);
        params.l = view;
        params.j = activity.getText(R.string.done);
        params.p = dialog -> controller.d = true;
        AppDialog dialog = builder.create();
        dialog.show();
        activity.styleDialog(dialog);
        return controller;
    }

    /** The current game when it is installed, else null. */
    private BackupDescriptor target() {
        MainActivity activity = ((StatusPresenter) j).activity;
        BackupDescriptor target = activity.currentTarget;
        return target != null && activity.installedTargets.contains(target) ? target : null;
    }

    /** Applies a frame rate; custom is true when it was typed in. */
    public void a(int fps, boolean custom) {
        b = fps;
        ((SharedPreferences) i).edit().putInt("force_quality_fps", fps).apply();
        if (custom) {
            c = true;
            b();
            c = false;
        }
        BackupDescriptor target = target();
        if (target != null) {
            g.execute(new QualityApplyTask(this, target, ((MaterialSwitch) l).isChecked()));
        }
    }

    /** Shows the current frame rate again: its button, or the custom button labelled with it. */
    public void b() {
        MaterialButtonToggleGroup group = q;
        if (group == null) {
            return;
        }
        int id = b == 90 ? R.id.force_quality_fps_90 : b == 120 ? R.id.force_quality_fps_120
                : b == 144 ? R.id.force_quality_fps_144 : b == 165 ? R.id.force_quality_fps_165 : R.id.force_quality_fps_custom;
        MaterialButton custom = group.findViewById(R.id.force_quality_fps_custom);
        custom.setText(id == R.id.force_quality_fps_custom ? e.getString(R.string.force_quality_fps_custom_value, b) : e.getString(R.string.force_quality_fps_custom));
        group.check(id);
    }

    /** After the hook settings were written: checks whether the hook is injected. */
    public void d() {
        BackupDescriptor target = target();
        if (target != null) {
            g.execute(new QualityTask(this, target, 0));
        } else {
            g(R.string.lsp_hook_inactive, R.color.wuwa_error);
        }
    }

    /** Shows the hook hint only while the hook switch is on. */
    public void e() {
        ((TextView) m).setVisibility(h() ? View.VISIBLE : View.GONE);
    }

    /** The message shown for a failed write. */
    public static String f(Exception error) {
        return MainActivity.describeError(error);
    }

    /** Sets the hook status text and colour. */
    public void g(int textRes, int colorRes) {
        TextView hint = (TextView) m;
        hint.setText(textRes);
        hint.setTextColor(e.getColor(colorRes));
    }

    /** Whether the hook switch is on. */
    public boolean h() {
        return k != null && ((MaterialSwitch) k).isChecked();
    }

    /** The frame-rate buttons apply only while the native 120 switch is on. */
    public void i() {
        boolean enabled = ((MaterialSwitch) l).isChecked();
        for (int index = 0; index < q.getChildCount(); index++) {
            q.getChildAt(index).setEnabled(enabled);
        }
    }

    /** Describes the current mode under its buttons. */
    public void j() {
        a.setText("limit".equals(s) ? R.string.force_quality_mode_limit_summary : R.string.force_quality_mode_extreme_summary);
    }

    /** Checks the button of the current mode without handling it as a choice. */
    public void k() {
        boolean restoring = c;
        c = true;
        r.check("limit".equals(s) ? R.id.force_quality_mode_limit : R.id.force_quality_mode_extreme);
        c = restoring;
    }
}
