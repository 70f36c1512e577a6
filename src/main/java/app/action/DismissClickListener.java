package app.action;

import android.view.View;

import app.dialog.AppDialog;
import com.elnetec.config.manager.MainActivity;

public final class DismissClickListener implements View.OnClickListener {
   public final int mode;
   public final AppDialog dialog;

   /**
    * Every mode only dismisses the dialog. The mode tells instances apart and changes nothing
    * else.
    */
   public DismissClickListener(AppDialog dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0:
            String[] links0 = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
            break;
         case 1:
            String[] links1 = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
            break;
         case 2:
            String[] links2 = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
            break;
         case 3:
            String[] links3 = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
            break;
         case 4:
            String[] links4 = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
            break;
         default:
            String[] links = MainActivity.RANDOM_LINKS;
            this.dialog.dismiss();
      }
   }
}
