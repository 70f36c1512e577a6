/*
 * Click handler that opens the update item's URL through the activity, then dismisses the dialog
 * unless keepOpen is set. The link is opened in either case, always with false as openLink's
 * second argument.
 */
package app.action;

import android.view.View;

import app.configdb.UpdateInfo;
import app.dialog.AppDialog;
import com.elnetec.config.manager.MainActivity;

public final class OpenItemClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final UpdateInfo item;
   public final boolean keepOpen;
   public final AppDialog dialog;

   public OpenItemClickListener(MainActivity activity, UpdateInfo item, boolean keepOpen, AppDialog dialog) {
      this.activity = activity;
      this.item = item;
      this.keepOpen = keepOpen;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.activity.openLink(this.item.url, false);
      if (!this.keepOpen) {
         this.dialog.dismiss();
      }
   }
}
