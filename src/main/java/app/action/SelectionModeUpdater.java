package app.action;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.HashSet;

public final class SelectionModeUpdater implements Runnable {
   public final boolean[] showSelection;
   public final MaterialButton cancelButton;
   public final MaterialButton confirmButton;
   public final MaterialButton restoreButton;
   public final MaterialButton renameButton;
   public final ArrayList checkBoxes;
   public final ArrayList labels;
   public final HashSet selected;
   public final SelectionCountUpdater updater;

   public SelectionModeUpdater(boolean[] showSelection, MaterialButton cancelButton, MaterialButton confirmButton, MaterialButton restoreButton, MaterialButton renameButton, ArrayList checkBoxes, ArrayList labels, HashSet selected, SelectionCountUpdater updater) {
      this.showSelection = showSelection;
      this.cancelButton = cancelButton;
      this.confirmButton = confirmButton;
      this.restoreButton = restoreButton;
      this.renameButton = renameButton;
      this.checkBoxes = checkBoxes;
      this.labels = labels;
      this.selected = selected;
      this.updater = updater;
   }

   @Override
   public final void run() {
      // showSelection is a one-element array, so the flag is read when run is called, not when
      // this object is built.
      boolean selecting = this.showSelection[0];
      byte cancelVisibility;
      // 8 is View.GONE and 0 is View.VISIBLE.
      if (selecting) {
         cancelVisibility = 8;
      } else {
         cancelVisibility = 0;
      }

      // The cancel button and the labels are hidden while selecting. The confirm, restore and
      // rename buttons and the check boxes are shown only then.
      this.cancelButton.setVisibility(cancelVisibility);
      byte confirmVisibility;
      if (selecting) {
         confirmVisibility = 0;
      } else {
         confirmVisibility = 8;
      }

      this.confirmButton.setVisibility(confirmVisibility);
      byte restoreVisibility;
      if (selecting) {
         restoreVisibility = 0;
      } else {
         restoreVisibility = 8;
      }

      this.restoreButton.setVisibility(restoreVisibility);
      byte renameVisibility;
      if (selecting) {
         renameVisibility = 0;
      } else {
         renameVisibility = 8;
      }

      this.renameButton.setVisibility(renameVisibility);

      for (Object checkBoxItem : this.checkBoxes) {
         MaterialCheckBox box = (MaterialCheckBox) checkBoxItem;
         byte boxVisibility;
         if (selecting) {
            boxVisibility = 0;
         } else {
            boxVisibility = 8;
         }

         box.setVisibility(boxVisibility);
         // Leaving selection mode unchecks every box.
         if (!selecting) {
            box.setChecked(false);
         }
      }

      for (Object labelItem : this.labels) {
         byte labelVisibility;
         if (selecting) {
            labelVisibility = 8;
         } else {
            labelVisibility = 0;
         }

         ((View) labelItem).setVisibility(labelVisibility);
      }

      // The set is cleared after the boxes are reset, so it is empty when leaving selection mode.
      if (!selecting) {
         this.selected.clear();
      }

      // Runs last so the button texts reflect the final selection.
      this.updater.run();
   }
}
