/*
 * Dismiss listener whose mode decides what a dialog closing means. Mode 0 clears the activity's
 * activeDialog reference. Mode 1 records an announcement as seen, in the notice manager and,
 * depending on its frequency, in shared preferences. Any other mode passes the Notice to the
 * activity. The data object is cast to the type the mode expects, so a mismatched pair throws
 * ClassCastException on dismiss.
 */
package app.action;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.configdb.Announcement;
import app.configdb.Notice;
import app.dialog.AppDialog;
import app.quality.RemoteNoticeManager;
import com.elnetec.config.manager.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
   public final int mode;
   public final MainActivity activity;
   public final Object data;

   public DialogDismissHandler(MainActivity activity, Object data, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.data = data;
   }

   @Override
   public final void onDismiss(DialogInterface di) {
      switch (this.mode) {
         case 0:
            AppDialog dismissedDialog = (AppDialog)this.data;
            MainActivity dialogHost = this.activity;
            // The identity check keeps a newer dialog that has already been assigned to
            // activeDialog from being cleared by an older dialog's dismissal.
            if (dialogHost.activeDialog == dismissedDialog) {
               dialogHost.activeDialog = null;
            }
            return;
         case 1:
            Announcement announcement = (Announcement)this.data;
            RemoteNoticeManager manager = this.activity.noticeManager;
            if (announcement != null) {
               String id = announcement.id;
               // Announcements with a null or empty id are skipped entirely, because both the seen
               // set and the preference values are keyed by the id.
               if (!TextUtils.isEmpty(id)) {
                  manager.seenIds.add(id);
                  String frequency = announcement.frequency;
                  // Announcements shown on every start are never remembered as seen.
                  if (!"every_start".equalsIgnoreCase(frequency)) {
                     SharedPreferences.Editor editor = manager.prefs.edit();
                     // Daily announcements store the id plus today's date formatted as yyyy-MM-dd
                     // with Locale.ROOT, which keeps the stored string independent of the device
                     // locale. Other frequencies store only the id, under a separate key.
                     if ("daily".equalsIgnoreCase(frequency)) {
                        editor.putString("last_daily_announcement_id", id);
                        editor.putString("last_daily_announcement_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
                     } else {
                        editor.putString("last_announcement_id", id);
                     }
                     editor.apply();
                  }
               }
            }
            return;
         default:
            Notice notice = (Notice)this.data;
            this.activity.handleNoticeDismissed(notice);
      }
   }
}
