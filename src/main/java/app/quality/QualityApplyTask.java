package app.quality;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.action.StatusPresenter;
import app.configdb.BackupManager;
import app.dialog.ConfigDialogBuilder;
import app.logging.AppLog;
import app.model.BackupDescriptor;

/**
 * Mode 1 writes the FPS-cap toggle and the cap to the selected game's backup; when that
 * fails, mode 0 reverts the native 120 switch and shows the error message.
 */
public final class QualityApplyTask implements Runnable {
    public final ConfigDialogBuilder controller;
    public final int mode;
    public final Object payload;  // message (mode 0) or descriptor (mode 1)
    public final boolean enabled;

    // Mode 0: revert the switch and show the message
    public QualityApplyTask(ConfigDialogBuilder controller, boolean value, String message) {
        this.mode = 0;
        this.controller = controller;
        this.enabled = value;
        this.payload = message;
    }

    // Mode 1: write the toggle state for the descriptor
    public QualityApplyTask(ConfigDialogBuilder controller, BackupDescriptor descriptor, boolean enabled) {
        this.mode = 1;
        this.controller = controller;
        this.payload = descriptor;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                String message = (String) this.payload;
                // The post can arrive after released is set; then nothing is reverted, saved or shown.
                if (!this.controller.released) {
                    // The write failed, so the switch and the stored pref go back to the opposite
                    // of the state that was requested.
                    boolean reverted = !enabled;
                    SwitchCompat nativeSwitch = (MaterialSwitch) this.controller.l;
                    if (nativeSwitch != null) {
                        // The native-120 listener returns early on c, so this setChecked does not
                        // save the pref again or start another write.
                        this.controller.c = true;
                        nativeSwitch.setChecked(reverted);
                        this.controller.c = false;
                    }
                    ((SharedPreferences) this.controller.i).edit().putBoolean("force_quality_native_120", reverted).apply();
                    this.controller.updateFrameRateButtons();
                    this.controller.updateHookHint();
                    ((StatusPresenter) this.controller.j).activity.showMessage(message);
                }
                break;
            }
            default: {
                BackupDescriptor descriptor = (BackupDescriptor) this.payload;
                Handler handler = (Handler) this.controller.h;
                BackupManager backup = this.controller.backupManager;
                // Runs on an executor thread and reports back through the handler. A failure in
                // either write posts the mode 0 revert, even if the toggle was already written.
                try {
                    backup.setNative120(descriptor, this.enabled);
                    backup.setFrameRate(descriptor, this.controller.frameRate);
                    handler.post(new DeferredAction(this.controller, 1));
                } catch (Exception ex) {
                    AppLog.error("ForceQuality", "写入帧率上限开关失败", ex);
                    String message2 = ConfigDialogBuilder.describeError(ex);
                    handler.post(new QualityApplyTask(this.controller, this.enabled, message2));
                }
                break;
            }
        }
    }
}
