/*
 * Posted task that closes the progress display and shows a failure message unless the controller
 * is disposed; mode 0 stops there, while any other mode also refreshes the activity state
 * afterwards.
 */
package app.quality;

import com.elnetec.config.manager.MainActivity;

/**
 * Task that reports a failed quality operation to the user.
 */
public final
class ErrorTask implements Runnable {
  public final int mode;
  public final SetupController controller;
  public final Exception error;

  public
  ErrorTask(
      SetupController controller,
      Exception error,
      int mode
  ) {
    this.mode = mode;
    this.controller = controller;
    this.error = error;
  }

  @Override
  public void
  run() {
    Throwable failure = error;
    switch (mode) {
      case 0: {
        MainActivity activity = controller.presenter.activity;
        // A disposed controller gets no UI updates at all, not even the dismissal.
        if (!controller.disposed) {
          activity.dismissProgress();
          String message = failure.getMessage();
          // A null or blank message falls back to the exception's simple class name, e.g. an
          // IOException with no message shows "IOException".
          activity.showError(
              message == null || message.trim().isEmpty() ? failure.getClass()
                  .getSimpleName() : message
          );
        }
        return;
      }
      default: {
        MainActivity activity = controller.presenter.activity;
        if (!controller.disposed) {
          activity.dismissProgress();
          String message = failure.getMessage();
          activity.showError(
              message == null || message.trim().isEmpty() ? failure.getClass()
                  .getSimpleName() : message
          );
          activity.refreshState();
        }
        return;
      }
    }
  }
}
