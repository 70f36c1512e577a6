package app.quality;

import android.os.Handler;

import app.model.BackupDescriptor;
import app.model.QualityLevel;

/**
 * Writes the config files for a quality level and then launches the game (mode 0),
 * or starts the apply flow on the controller.
 */
public final
class ApplyTask implements Runnable {
  public final int mode;
  public final SetupController controller;
  public final BackupDescriptor backup;
  public final QualityLevel level;

  public
  ApplyTask(
      SetupController controller,
      BackupDescriptor backup,
      QualityLevel level,
      int mode
  ) {
    this.mode = mode;
    this.controller = controller;
    this.backup = backup;
    this.level = level;
  }

  /**
   * Mode 0 writes the config for the level, then posts LaunchTask mode 1 or ErrorTask mode 0 to
   * the handler. Any other mode defers to applyQuality.
   */
  @Override
  public void
  run() {
    switch (mode) {
      case 0: {
        Handler handler = controller.handler;
        try {
          controller.backupManager.replaceConfig(backup, level);
          // The launch is posted only when replaceConfig returns without throwing.
          handler.post(new LaunchTask(controller, backup, 1));
        } catch (Exception error) {
          handler.post(new ErrorTask(controller, error, 0));
        }
        return;
      }
      default:
        controller.applyQuality(backup, level);
        return;
    }
  }
}
