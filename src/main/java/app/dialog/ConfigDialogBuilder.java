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
 * force-quality dialog. A field named by a letter holds one thing in each role; those that the two
 * roles share with different types are Object and their readers cast.
 */
public final class ConfigDialogBuilder {
    public int frameRate;                                     // controller
    public boolean c;                                         // params: cancelable; controller: set while code changes a control
    public boolean released;                                  // controller: the dialog was dismissed
    public Context context;                                   // both (the MainActivity for the controller)
    public BackupManager backupManager;                       // controller
    public ExecutorService executor;                          // controller: background work
    public Object h;                                          // params: title (CharSequence); controller: Handler
    public Object i;                                          // params: message (CharSequence); controller: SharedPreferences
    public Object j;                                          // params: positive button text; controller: StatusPresenter
    public Object k;                                          // params: negative button text; controller: hook MaterialSwitch
    public View l;                                            // params: custom view; controller: native-120 MaterialSwitch
    public Object m;                                          // params: positive DialogInterface.OnClickListener; controller: hint TextView
    public DialogInterface.OnClickListener negativeListener;  // params
    public DialogInterface.OnCancelListener cancelListener;   // params
    public DialogInterface.OnDismissListener dismissListener; // params
    public MaterialButtonToggleGroup frameRateGroup;          // controller
    public MaterialButtonToggleGroup modeGroup;               // controller
    public TextView modeSummary;                              // controller
    public String hookMode;                                   // controller: "limit" or "extreme"

    public ConfigDialogBuilder(Context context) {
        this.context = context;
    }

    /** Opens the force-quality dialog over the activity and returns its controller. */
    public static ConfigDialogBuilder open(MainActivity activity) {
        ConfigDialogBuilder controller = new ConfigDialogBuilder(activity);
        SharedPreferences prefs = activity.prefs;
        controller.backupManager = activity.backupManager;
        controller.executor = activity.executor;
        controller.h = activity.handler;
        controller.i = prefs;
        controller.j = new StatusPresenter(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_force_quality, null, false);
        MaterialSwitch hookSwitch = view.findViewById(R.id.force_quality_hook_switch);
        MaterialSwitch nativeSwitch = view.findViewById(R.id.force_quality_native_120_switch);
        controller.k = hookSwitch;
        controller.l = nativeSwitch;
        controller.m = view.findViewById(R.id.force_quality_hook_hint);
        controller.modeSummary = view.findViewById(R.id.force_quality_mode_summary);
        controller.modeGroup = view.findViewById(R.id.force_quality_mode_group);
        controller.frameRateGroup = view.findViewById(R.id.force_quality_fps_group);
        // Any stored mode other than "limit" is extreme, as QualityTask writes it.
        controller.hookMode = "limit".equals(prefs.getString("force_quality_hook_mode", "extreme")) ? "limit" : "extreme";
        controller.frameRate = prefs.getInt("force_quality_fps", 120);
        controller.c = true;
        hookSwitch.setChecked(prefs.getBoolean("force_quality_hook_enabled", false));
        nativeSwitch.setChecked(prefs.getBoolean("force_quality_native_120", false));
        controller.checkModeButton();
        controller.showFrameRate();
        controller.c = false;
        controller.showModeSummary();
        controller.updateFrameRateButtons();
        controller.updateHookHint();
        hookSwitch.setOnCheckedChangeListener(new QualityToggleListener(0, controller));
        nativeSwitch.setOnCheckedChangeListener(new QualityToggleListener(1, controller));
        controller.modeGroup.addOnButtonCheckedListener(new QualityModeSelectListener(0, controller));
        controller.frameRateGroup.addOnButtonCheckedListener(new QualityModeSelectListener(1, controller));
        if (controller.isHookEnabled()) {
            controller.setHookStatus(R.string.lsp_hook_checking, R.color.wuwa_on_surface_variant);
            controller.checkHook();
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        ConfigDialogBuilder params = builder.params;
        params.h = activity.getText(R.string.force_quality_title);
        params.l = view;
        params.j = activity.getText(R.string.done);
        params.dismissListener = dialog -> controller.released = true;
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
    public void applyFrameRate(int fps, boolean custom) {
        frameRate = fps;
        ((SharedPreferences) i).edit().putInt("force_quality_fps", fps).apply();
        if (custom) {
            c = true;
            showFrameRate();
            c = false;
        }
        BackupDescriptor target = target();
        if (target != null) {
            executor.execute(new QualityApplyTask(this, target, ((MaterialSwitch) l).isChecked()));
        }
    }

    /** Shows the current frame rate again: its button, or the custom button labelled with it. */
    public void showFrameRate() {
        MaterialButtonToggleGroup group = frameRateGroup;
        if (group == null) {
            return;
        }
        int id = frameRate == 90 ? R.id.force_quality_fps_90 : frameRate == 120 ? R.id.force_quality_fps_120
                : frameRate == 144 ? R.id.force_quality_fps_144 : frameRate == 165 ? R.id.force_quality_fps_165 : R.id.force_quality_fps_custom;
        MaterialButton custom = group.findViewById(R.id.force_quality_fps_custom);
        custom.setText(id == R.id.force_quality_fps_custom ? context.getString(R.string.force_quality_fps_custom_value, frameRate) : context.getString(R.string.force_quality_fps_custom));
        group.check(id);
    }

    /** After the hook settings were written: checks whether the hook is injected. */
    public void checkHook() {
        BackupDescriptor target = target();
        if (target != null) {
            executor.execute(new QualityTask(this, target, 0));
        } else {
            setHookStatus(R.string.lsp_hook_inactive, R.color.wuwa_error);
        }
    }

    /** Shows the hook hint only while the hook switch is on. */
    public void updateHookHint() {
        ((TextView) m).setVisibility(isHookEnabled() ? View.VISIBLE : View.GONE);
    }

    /** The message shown for a failed write. */
    public static String describeError(Exception error) {
        return MainActivity.describeError(error);
    }

    /** Sets the hook status text and colour. */
    public void setHookStatus(int textRes, int colorRes) {
        TextView hint = (TextView) m;
        hint.setText(textRes);
        hint.setTextColor(context.getColor(colorRes));
    }

    /** Whether the hook switch is on. */
    public boolean isHookEnabled() {
        return k != null && ((MaterialSwitch) k).isChecked();
    }

    /** The frame-rate buttons apply only while the native 120 switch is on. */
    public void updateFrameRateButtons() {
        boolean enabled = ((MaterialSwitch) l).isChecked();
        for (int index = 0; index < frameRateGroup.getChildCount(); index++) {
            frameRateGroup.getChildAt(index).setEnabled(enabled);
        }
    }

    /** Describes the current mode under its buttons. */
    public void showModeSummary() {
        modeSummary.setText("limit".equals(hookMode) ? R.string.force_quality_mode_limit_summary : R.string.force_quality_mode_extreme_summary);
    }

    /** Checks the button of the current mode without handling it as a choice. */
    public void checkModeButton() {
        boolean restoring = c;
        c = true;
        modeGroup.check("limit".equals(hookMode) ? R.id.force_quality_mode_limit : R.id.force_quality_mode_extreme);
        c = restoring;
    }
}
