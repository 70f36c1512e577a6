/*
 * Click handler for a backup entry. It closes the dialog it belongs to, then asks the activity for
 * a confirmation dialog whose action is a BackupTask in mode 0 for the stored backup. The explicit
 * case and the default branch build identical confirmations, so every mode value takes the same
 * path.
 */
package app.action;

import android.view.View;

import app.dialog.AppDialog;
import app.model.BackupDescriptor;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

public final class BackupClickListener implements View.OnClickListener {
   public final int mode;
   public final MainActivity activity;
   public final AppDialog dialog;
   public final BackupDescriptor backup;

   public BackupClickListener(MainActivity activity, AppDialog dialog, BackupDescriptor backup, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.dialog = dialog;
      this.backup = backup;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0:
            // The source dialog is dismissed before the confirmation is requested, so the two are
            // not both left open by this handler.
            this.dialog.dismiss();
            MainActivity firstHost = this.activity;
            // The arguments are title, message, the int 3, the cancel and restore_default label
            // resources, the BackupTask to run, and false; what 3 and false select is decided
            // inside showConfirmDialog.
            firstHost.showConfirmDialog(
               firstHost.getString(R.string.initial_backup_title),
               firstHost.getString(R.string.initial_backup_description),
               3,
               R.string.cancel,
               R.string.restore_default,
               new BackupTask(0, firstHost, this.backup),
               false
            );
            break;
         default:
            this.dialog.dismiss();
            MainActivity host = this.activity;
            host.showConfirmDialog(
               host.getString(R.string.initial_backup_title),
               host.getString(R.string.initial_backup_description),
               3,
               R.string.cancel,
               R.string.restore_default,
               new BackupTask(0, host, this.backup),
               false
            );
      }
   }
}
