/*
 * Click handler that dismisses the dialog it was built with. All six switch branches call dismiss,
 * so the mode value never changes the outcome.
 */
package app.action;

import android.view.View;

import app.dialog.AppDialog;

public final class DismissClickListener implements View.OnClickListener {
   public final int mode;
   public final AppDialog dialog;

   public DismissClickListener(AppDialog dialog, int mode) {
      this.mode = mode;
      // The dialog must be non-null for any click, since every branch calls it.
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0:
            this.dialog.dismiss();
            break;
         case 1:
            this.dialog.dismiss();
            break;
         case 2:
            this.dialog.dismiss();
            break;
         case 3:
            this.dialog.dismiss();
            break;
         case 4:
            this.dialog.dismiss();
            break;
         default:
            this.dialog.dismiss();
      }
   }
}
