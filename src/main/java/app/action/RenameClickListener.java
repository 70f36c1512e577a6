/*
 * Confirm handler of a rename dialog. It reads the trimmed name from the text field and shows an
 * error when it is empty. Otherwise it closes the dialog, marks the activity busy, shows a
 * progress message and runs a BackgroundTask with the backup, entry and new name on the activity's
 * executor.
 */
package app.action;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.configdb.ScopeRecord;
import app.dialog.AppDialog;
import app.model.BackupDescriptor;

public final class RenameClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final TextInputEditText input;
   public final TextInputLayout layout;
   public final AppDialog dialog;
   public final BackupDescriptor backup;
   public final ScopeRecord entry;

   public RenameClickListener(MainActivity activity, TextInputEditText input, TextInputLayout layout, AppDialog dialog, BackupDescriptor backup, ScopeRecord entry) {
      this.activity = activity;
      this.input = input;
      this.layout = layout;
      this.dialog = dialog;
      this.backup = backup;
      this.entry = entry;
   }

   @Override
   public final void onClick(View view) {
      String name;
      // A null Editable counts as an empty name, and whitespace-only input such as "  " trims to
      // empty, so both keep the dialog open with the error.
      if (this.input.getText() == null) {
         name = "";
      } else {
         name = this.input.getText().toString().trim();
      }

      if (name.isEmpty()) {
         this.layout.setError(this.activity.getString(R.string.name));
      } else {
         this.dialog.dismiss();
         // busy is set and the controls refreshed before the task is queued, so they reflect the
         // busy state while it runs.
         this.activity.busy = true;
         this.activity.refreshControls();
         this.activity.showProgress(this.activity.getString(R.string.rename_backup_title));
         this.activity.executor.execute(new BackgroundTask(this.activity, this.backup, this.entry, name));
      }
   }
}
