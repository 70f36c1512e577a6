/*
 * Handles checked changes for three toggle groups, chosen by mode: the force-quality mode group,
 * the frame-rate group and MainActivity's quality-preset group. Modes 0 and 1 take a
 * ConfigDialogBuilder as payload and skip events while its c flag is set, after it is released, or
 * when a button is unchecked. The default mode takes the MainActivity. Mode 0 saves the new hook
 * mode to preferences and, when the current target is installed, hands the new and previous mode
 * to a BackgroundTask on the executor. Mode 1 either applies a preset frame rate or opens a
 * numeric input dialog whose buttons call back into the controller.
 */
package app.quality;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.concurrent.ExecutorService;

import app.action.BackgroundTask;
import app.action.StatusPresenter;
import app.button.ToggleCheckListener;
import app.dialog.ConfigDialogBuilder;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import ui.dialog.MaterialAlertDialogBuilder;

/**
 * Button-group listener.
 * Mode 0: the force-quality mode group (limit / extreme).
 * Mode 1: the FPS group (90/120/144/165/custom).
 * Other modes: the quality-preset group of MainActivity.
 */
public final class QualityModeSelectListener implements ToggleCheckListener {
    /**
     * Selects the group this listener serves; any value other than 0 or 1 means the preset group.
     */
    public final int mode;
    /**
     * A ConfigDialogBuilder for modes 0 and 1 and a MainActivity otherwise; it is cast on each
     * event, so the mode and payload have to agree or the cast throws ClassCastException.
     */
    public final Object payload;

    public QualityModeSelectListener(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onCheckChanged(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (mode) {
            case 0: {
                ConfigDialogBuilder context = (ConfigDialogBuilder) payload;
                if (!context.c && isChecked && !context.released) {
                    // Any checked id other than the limit button maps to "extreme".
                    String strValue = checkedId == R.id.force_quality_mode_limit ? "limit" : "extreme";
                    // Re-checking the mode that is already stored does nothing: nothing is saved
                    // and no task starts.
                    if (!strValue.equals(context.hookMode)) {
                        // The previous mode is kept before the overwrite so the background task
                        // gets both the new and the old value.
                        String oldMode = context.hookMode;
                        // hookMode changes before checkModeButton() and showModeSummary() run, so both see the new mode.
                        context.hookMode = strValue;
                        context.checkModeButton();
                        context.showModeSummary();
                        ((SharedPreferences) context.i).edit().putString("force_quality_hook_mode", strValue).apply();
                        MainActivity activity = ((StatusPresenter) context.j).activity;
                        BackupDescriptor descriptor = activity.currentTarget;
                        // The BackgroundTask only starts for a selected target that is in
                        // installedTargets; otherwise the mode is saved and the UI updated, but
                        // nothing is run on the executor.
                        if (descriptor != null && activity.installedTargets.contains(descriptor)) {
                            ExecutorService executor = context.executor;
                            executor.execute(new BackgroundTask(context, descriptor, strValue, oldMode));
                        }
                    }
                }
                break;
            }

            case 1: {
                ConfigDialogBuilder controller = (ConfigDialogBuilder) this.payload;
                // Nothing happens while frameRateGroup is null, even for a checked button.
                if (!controller.c && isChecked && !controller.released && controller.frameRateGroup != null) {
                    // Custom: ask for the frame rate in a dialog; otherwise apply the preset value
                    if (checkedId == R.id.force_quality_fps_custom) {
                        MainActivity activity = (MainActivity) controller.context;
                        EditText input = new EditText(activity);
                        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                        // The dialog starts with the current value of frameRate, all of it selected for
                        // replacement.
                        input.setText(String.valueOf(controller.frameRate));
                        input.setSelectAllOnFocus(true);
                        // Padding is 20 dp converted to pixels; at density 2.0 this gives 40 px
                        // left and right and 20 px top and bottom.
                        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
                        input.setPadding(pad, pad / 2, pad, pad / 2);
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                        // The builder's params object carries the dialog's title, message, content
                        // view, button labels and listeners.
                        ConfigDialogBuilder params = dialogBuilder.params;
                        Context dialogContext = params.context;
                        params.h = dialogContext.getText(R.string.fps_custom_title);
                        params.i = dialogContext.getText(R.string.fps_custom_message);
                        params.l = input;
                        // The cancel button and cancelling the dialog both run showFrameRate() with c set,
                        // through DialogClickListener and DialogCancelListener.
                        DialogClickListener cancelListener = new DialogClickListener(controller);
                        params.k = dialogContext.getText(android.R.string.cancel);
                        params.negativeListener = cancelListener;
                        // The OK listener gets both the controller and the input field.
                        FpsInputListener okListener = new FpsInputListener(controller, input);
                        params.j = dialogContext.getText(android.R.string.ok);
                        params.m = okListener;
                        params.cancelListener = new DialogCancelListener(controller);
                        dialogBuilder.create().show();
                    } else {
                        // Ids other than 90, 144, 165 and custom all fall through to 120, which
                        // covers the 120 button; checking the 144 button, for example, calls
                        // applyFrameRate(144, false).
                        int fps = checkedId == R.id.force_quality_fps_90 ? 90
                                : checkedId == R.id.force_quality_fps_144 ? 144
                                : checkedId == R.id.force_quality_fps_165 ? 165
                                : 120;
                        controller.applyFrameRate(fps, false);
                    }
                }
                break;
            }

            default: {
                MainActivity activity = (MainActivity) this.payload;
                // Unchecking a preset button is ignored; only the newly checked button is handled.
                if (!isChecked) {
                    break;
                }
                // While the activity is busy, a checked preset is neither stored nor applied by
                // this listener.
                if (!activity.busy) {
                    // levelForId may return null for an id that is not a preset; a null level and
                    // the level already selected are both ignored.
                    QualityLevel level = MainActivity.levelForId(checkedId);
                    if (level != null && level != activity.selectedLevel) {
                        activity.selectedLevel = level;
                        // The preset id is saved under selected_preset, and selectedLevel is set
                        // before refreshPresets() runs, so that call sees the new selection.
                        activity.prefs.edit().putString("selected_preset", level.presetId).apply();
                        activity.refreshPresets();
                    }
                }
                break;
            }
        }
    }
}
