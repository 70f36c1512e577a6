/*
 * Click handler that forwards its stored action code to the activity. It wraps the code in an
 * ActionRunnable with the fixed second argument 3 and the option handler, then runs it through
 * runWithDialog together with the stored dialog.
 */
package app.action;

import android.view.View;

import app.color.ActionRunnable;
import app.dialog.AppDialog;
import com.elnetec.config.manager.MainActivity;

public final class ActivityCallClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final AppDialog dialog;
   public final OptionChoiceListener handler;
   public final int action;

   public ActivityCallClickListener(MainActivity activity, AppDialog dialog, OptionChoiceListener handler, int action) {
      this.activity = activity;
      this.dialog = dialog;
      this.handler = handler;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      this.activity.runWithDialog(this.dialog, new ActionRunnable(this.action, 3, this.handler));
   }
}
