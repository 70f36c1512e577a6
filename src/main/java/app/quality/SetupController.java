/*
 * Holds the backup manager, executor, handler and presenter that the quality tasks share, and
 * starts quality writes. applyQuality marks the activity busy and shows a progress message naming
 * the quality level. It then queues a ConfigReplaceTask for the backup on the executor.
 */
package app.quality;

import android.os.Handler;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.concurrent.ExecutorService;

import app.action.ConfigReplaceTask;
import app.action.StatusPresenter;
import app.color.DispatchRunnable;
import app.configdb.BackupManager;
import app.model.BackupDescriptor;
import app.model.QualityLevel;

/**
 * Starts quality writes on the executor and shows their progress.
 */
public final
class SetupController {
  public final BackupManager backupManager;
  public final ExecutorService executor;
  public final Handler handler;
  public final StatusPresenter presenter;
  /**
   * ErrorTask and LaunchTask check this before updating the activity; once it is true, their UI
   * updates are skipped.
   */
  public boolean disposed;

  public
  SetupController(
      BackupManager backupManager,
      ExecutorService executor,
      Handler handler,
      StatusPresenter presenter
  ) {
    this.backupManager = backupManager;
    this.executor = executor;
    this.handler = handler;
    this.presenter = presenter;
  }

  public
  void
  applyQuality(
      final BackupDescriptor backup,
      final QualityLevel level
  ) {
    final MainActivity activity = presenter.activity;
    final String msg =
        activity.getString(R.string.progress_replace, activity.qualityLabel(level));
    final ConfigReplaceTask task = new ConfigReplaceTask(this, backup, level, 1);
    // Busy state, the counter increment and the control refresh all happen before the task is
    // queued.
    activity.busy = true;
    activity.operationCounter++;
    activity.refreshControls();
    activity.showProgress(msg);
    executor.execute(new DispatchRunnable(this, 8, task));
  }
}
