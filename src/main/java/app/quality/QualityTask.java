/*
 * Worker for the force-quality switch whose results return through the owner's handler h. Mode 0
 * asks the backup manager for the hook state, with a second check as fallback. Mode 1 turns the
 * switch off and only logs failures. Other modes turn it on and write the hook mode, the
 * native-120 flag and the frame rate in that order, then post either a follow-up or an error
 * message.
 */
package app.quality;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.action.ResultRunnable;
import app.color.DispatchRunnable;
import app.configdb.BackupManager;
import app.dialog.ConfigDialogBuilder;
import app.logging.AppLog;
import app.model.BackupDescriptor;

    /**
 * Background work of the force-quality switch: checks the injection state (mode 0),
 * turns the switch off (mode 1), or saves the switch and its options.
 */
public final class QualityTask implements Runnable {
        public final int mode;
        public final ConfigDialogBuilder owner;
        public final BackupDescriptor target;

        public QualityTask(ConfigDialogBuilder owner, BackupDescriptor target, int mode) {
            this.mode = mode;
            this.owner = owner;
            this.target = target;
        }

        @Override public void run() {
            boolean active = false;
            switch (mode) {
                case 0: {
                    BackupManager manager = owner.backupManager;
                    // A non-null reported state is used as is; only a null answer calls
                    // isHookActive, e.g. Boolean.FALSE stays false without the second check.
                    try {Boolean reported = manager.queryHookState(target);active = reported != null ? reported : manager.isHookActive(target);
                    } catch (Exception error) {
                        AppLog.warn("ForceQuality", "检测 LSPosed 注入状态失败：" + error.getMessage());
                    }
                    ((Handler) owner.h).post(new ResultRunnable(owner, active, 1));
                    return;
                }
                case 1:
                    try {
                        // A failure here is only logged; nothing is posted back.
                        owner.backupManager.setForceQualityEnabled(target, false);
                    } catch (Exception error) {
                        AppLog.warn("ForceQuality", "写入画质增强开关失败：".concat(ConfigDialogBuilder.describeError(error)));
                    }
                    return;
                default: {
                    SharedPreferences prefs = (SharedPreferences) owner.i;
                    Handler handler = (Handler) owner.h;
                    BackupManager manager = owner.backupManager;
                    try {
                        manager.setForceQualityEnabled(target, true);
                        // Any stored mode other than "limit" is written as "extreme". A missing
                        // value uses hookMode under the same rule.
                        manager.setHookMode(target, !"limit".equals(prefs.getString("force_quality_hook_mode", owner.hookMode)) ? "extreme" : "limit");
                        MaterialSwitch native120Switch = (MaterialSwitch) owner.l;
                        // The live switch takes priority; the stored preference, which defaults to
                        // false, is used only when the switch view is null.
                        manager.setNative120(target, native120Switch != null ? native120Switch.isChecked() : prefs.getBoolean("force_quality_native_120", false));
                        manager.setFrameRate(target, owner.frameRate);
                        // The follow-up is posted only after all four writes succeed; a failure
                        // partway through skips the remaining writes.
                        handler.post(new DeferredAction(owner, 0));
                    } catch (Exception error) {
                        AppLog.error("ForceQuality", "写入画质增强开关失败", error);
                        String message = ConfigDialogBuilder.describeError(error);
                        handler.post(new DispatchRunnable(owner, 9, message));
                    }
                    return;
                }
            }
        }
    }
