/*
 * Two-stage launch step chosen by mode. Mode 0 marks the activity busy, shows a progress message
 * and runs a MainTask for the backup on the controller's executor. Any other mode, which ApplyTask
 * posts after the config write, closes the progress display and starts the game's launcher
 * activity. If there is no backup, no launch intent, or starting fails, it shows an error instead.
 */
package app.quality;

import android.content.Intent;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.action.MainTask;
import app.action.StatusPresenter;
import app.color.DispatchRunnable;
import app.logging.AppLog;
import app.model.BackupDescriptor;

/**
 * Starts the launch work in the background with a progress message (mode 0),
 * or opens the game.
 */
public final
class LaunchTask implements Runnable {
  public final int mode;
  public final SetupController controller;
  public final BackupDescriptor backup;

  public
  LaunchTask(
      SetupController controller,
      BackupDescriptor backup,
      int mode
  ) {
    this.mode = mode;
    this.controller = controller;
    this.backup = backup;
  }

  @Override
  public void
  run() {
    switch (mode) {
      case 0: {
        StatusPresenter presenter = controller.presenter;
        String msg = presenter.activity.getString(R.string.programming_language_progress);
        MainTask task = new MainTask(controller, backup, 3);
        MainActivity activity = presenter.activity;
        // Marks the activity busy, counts the operation and refreshes the controls before queuing
        // the work, the same sequence SetupController.applyQuality uses.
        activity.busy = true;
        activity.operationCounter++;
        activity.refreshControls();
        activity.showProgress(msg);
        controller.executor.execute(new DispatchRunnable(controller, 8, task));
        return;
      }
      default: {
        MainActivity activity = controller.presenter.activity;
        if (!controller.disposed) {
          activity.dismissProgress();
          if (backup == null) {
            activity.showError(activity.getString(R.string.launch_game_not_installed));
          } else {
            // Resolved through the package manager from the backup's packageName; it is null when
            // the package has no launchable entry.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(backup.packageName);
            if (launchIntent == null) {
              activity.showError(activity.getString(R.string.launch_game_failed));
            } else {
              // NEW_TASK lets the game start in its own task rather than in this app's task.
              launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
              try {
                activity.startActivity(launchIntent);
              } catch (Exception error) {
                AppLog.error("Launch", "打开游戏失败", error);
                activity.showError(activity.getString(R.string.launch_game_failed));
              }
            }
          }
        }
        return;
      }
    }
  }
}
