/*
 * Reacts to switch changes, chosen by mode: the hook switch, the native 120 FPS switch, or
 * forwarding to a chip's own listener. The two switch modes share a ConfigDialogBuilder payload.
 * They skip events raised while its c flag is set, which keeps programmatic setChecked calls from
 * being handled again here, and they skip events after release. Each saves the new state to the
 * SharedPreferences in field i. It then starts background work on the executor when the activity's
 * current target is in installedTargets, or otherwise only refreshes the hint.
 */
package app.quality;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.concurrent.ExecutorService;

import app.action.StatusPresenter;
import app.dialog.ConfigDialogBuilder;
import app.model.BackupDescriptor;

/**
 * Checked-change listener.
 * Mode 0: the LSPosed hook switch.
 * Mode 1: the native 120 FPS switch.
 * Other modes: forward to the chip's internal listener.
 */
public final class QualityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object payload;

    public QualityToggleListener(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (mode) {
            case 0: {
                ConfigDialogBuilder builder = (ConfigDialogBuilder) this.payload;
                if (!builder.c) {
                    ExecutorService execSvc = builder.executor;
                    MainActivity activity = ((StatusPresenter) builder.j).activity;
                    SharedPreferences prefs = (SharedPreferences) builder.i;
                    // After release the change is neither saved nor acted on.
                    if (!builder.released) {
                        // The new state is saved before the target check; in the no-target branch
                        // a checked state is then overwritten with false.
                        prefs.edit().putBoolean("force_quality_hook_enabled", isChecked).apply();
                        BackupDescriptor target = activity.currentTarget;
                        if (target != null && activity.installedTargets.contains(target)) {
                            // Turning off calls updateHookHint() and runs task mode 1; turning on shows the
                            // checking hint and runs task mode 2.
                            if (!isChecked) {
                                builder.updateHookHint();
                                execSvc.execute(new QualityTask(builder, target, 1));
                            } else {
                                TextView hintText = (TextView) builder.m;
                                hintText.setVisibility(View.VISIBLE);
                                builder.setHookStatus(R.string.lsp_hook_checking, R.color.wuwa_on_surface_variant);
                                execSvc.execute(new QualityTask(builder, target, 2));
                            }
                        } else {
                            if (isChecked) {
                                // The switch field may be null, in which case only the preference
                                // is reset.
                                SwitchCompat hookSwitch = (MaterialSwitch) builder.k;
                                if (hookSwitch != null) {
                                    // c is set around setChecked(false) so the nested
                                    // onCheckedChanged call returns at the top instead of saving
                                    // and handling the change a second time.
                                    builder.c = true;
                                    hookSwitch.setChecked(false);
                                    builder.c = false;
                                }
                                prefs.edit().putBoolean("force_quality_hook_enabled", false).apply();
                                // Only an attempt to turn the hook on gets the message; turning it
                                // off without a game just calls updateHookHint().
                                activity.showMessage(((MainActivity) builder.context).getString(R.string.launch_game_not_installed));
                            }
                            builder.updateHookHint();
                        }
                    }
                }
                break;
            }

            case 1: {
                ConfigDialogBuilder builder = (ConfigDialogBuilder) this.payload;
                if (!builder.c && !builder.released) {
                    ((SharedPreferences) builder.i).edit().putBoolean("force_quality_native_120", isChecked).apply();
                    // The buttons are refreshed at once from the saved state; if the background
                    // write later fails, QualityApplyTask mode 0 switches back to the opposite
                    // state.
                    builder.updateFrameRateButtons();
                    MainActivity activity = ((StatusPresenter) builder.j).activity;
                    BackupDescriptor target = activity.currentTarget;
                    if (target != null && activity.installedTargets.contains(target)) {
                        ExecutorService execSvc = builder.executor;
                        // QualityApplyTask mode 1 writes the toggle and the current frameRate to
                        // the target's backup on the executor.
                        execSvc.execute(new QualityApplyTask(builder, target, isChecked));
                    } else {
                        // Without an installed target, the preference change stands but no backup
                        // write is started.
                        builder.updateHookHint();
                    }
                }
                break;
            }

            default: {
                Chip chip = (Chip) this.payload;
                // The chip's listener is read at each event, so a listener set on the chip later
                // is still reached; if it is null, the event is dropped.
                CompoundButton.OnCheckedChangeListener listener = chip.onCheckedChangeListener;
                if (listener != null) {
                    listener.onCheckedChanged(view, isChecked);
                }
                break;
            }
        }
    }
}
