/*
 * Click handler with three behaviors chosen by mode, each reading three untyped slots whose types
 * depend on the mode. Mode 0 validates a storage path typed into a text field and starts a
 * background change. Mode 1 counts taps to detect a triple tap. Any other mode deletes the
 * selected backups. The four-argument constructor fixes mode 2 and fills the slots in the layout
 * that branch reads.
 */
package app.action;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.dialog.AppDialog;
import app.model.BackupDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ThreadLocalRandom;

public final class MultiActionClickListener implements View.OnClickListener {
   public final int mode;
   public final MainActivity activity;
   public final Object payload;
   public final Object extra;
   public final Object callback;

   public MultiActionClickListener(MainActivity activity, Object payload, Object extra, Object callback, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.payload = payload;
      this.extra = extra;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0:
            TextInputEditText input = (TextInputEditText)this.payload;
            TextInputLayout layout = (TextInputLayout)this.extra;
            AppDialog pathDialog = (AppDialog)this.callback;
            String path;
            if (input.getText() == null) {
               path = "";
            } else {
               path = input.getText().toString().trim();
            }

            // Only paths under /storage/emulated/0/ with no ".." anywhere are accepted, so
            // "/storage/emulated/0/../x" is rejected. A rejected path leaves the dialog open and
            // shows an error on the layout.
            if (path.startsWith("/storage/emulated/0/") && !path.contains("..")) {
               pathDialog.dismiss();
               // busy is set and the controls refreshed before MainTaskRunnable mode 0 is queued,
               // so the activity's controls already reflect the busy state while the path is
               // processed.
               this.activity.busy = true;
               this.activity.refreshControls();
               MainActivity host = this.activity;
               host.showProgress(host.getString(R.string.change_storage_title));
               this.activity.executor.execute(new MainTaskRunnable(this.activity, path, 0));
            } else {
               layout.setError(this.activity.getString(R.string.storage_path_invalid));
            }
            break;
         case 1:
            long[] lastTap = (long[])this.payload;
            int[] tapCount = (int[])this.extra;
            Runnable singleTapAction = (Runnable)this.callback;
            long now = SystemClock.elapsedRealtime();
            // lastTap and tapCount are one-element arrays kept across clicks; they hold the time
            // of the first tap in the current run and the run's count, with 0 meaning no run.
            long last = lastTap[0];
            // Taps within 1.2 seconds of the first one count towards a triple tap.
            if (last != 0L && now - last <= 1200L) {
               // Taps at 0, 500 and 1100 ms count 1, 2, 3. A tap at 1300 ms is measured from the
               // first tap, not the previous one, so it starts a new run with count 1.
               tapCount[0]++;
            } else {
               lastTap[0] = now;
               tapCount[0] = 1;
            }

            int taps = tapCount[0];
            // On the third tap both arrays reset and a link is chosen uniformly from indices 0 to
            // 19 of RANDOM_LINKS.
            if (taps >= 3) {
               tapCount[0] = 0;
               lastTap[0] = 0L;
               this.activity.openLink(MainActivity.RANDOM_LINKS[ThreadLocalRandom.current().nextInt(20)], false);
            } else if (taps == 1 && singleTapAction != null && !this.activity.tapBlocked) {
               singleTapAction.run();
            }
            break;
         default:
            HashSet selected = (HashSet)this.payload;
            AppDialog dialog = (AppDialog)this.callback;
            BackupDescriptor backup = (BackupDescriptor)this.extra;
            // At least one name must be selected; the set is copied into a list before the dialog
            // is dismissed and deleteBackups is called with it.
            if (selected.isEmpty()) {
               Toast.makeText(this.activity, R.string.select_backup_first, Toast.LENGTH_SHORT).show();
            } else {
               ArrayList names = new ArrayList(selected);
               dialog.dismiss();
               this.activity.deleteBackups(backup, names);
            }
      }
   }

   public MultiActionClickListener(MainActivity activity, HashSet selected, AppDialog dialog, BackupDescriptor backup) {
      this.mode = 2;
      this.activity = activity;
      this.payload = selected;
      this.callback = dialog;
      this.extra = backup;
   }
}
