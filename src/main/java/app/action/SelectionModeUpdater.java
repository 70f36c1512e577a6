/*
 * Switches a backup list between browsing and selection mode from the flag in showSelection[0], a
 * one-element array so callers can change the flag before running this. In selection mode the
 * cancel button and labels are hidden, while the confirm, restore and rename buttons and the
 * checkboxes are shown. Leaving the mode reverses that, unchecks every checkbox and clears the
 * selected set. In both modes the count updater runs last.
 */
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
      boolean selecting = this.showSelection[0];
      int cancelVisibility;
      if (selecting) {
         cancelVisibility = View.GONE;
      } else {
         cancelVisibility = View.VISIBLE;
      }

      this.cancelButton.setVisibility(cancelVisibility);
      int confirmVisibility;
      if (selecting) {
         confirmVisibility = View.VISIBLE;
      } else {
         confirmVisibility = View.GONE;
      }

      this.confirmButton.setVisibility(confirmVisibility);
      int restoreVisibility;
      if (selecting) {
         restoreVisibility = View.VISIBLE;
      } else {
         restoreVisibility = View.GONE;
      }

      this.restoreButton.setVisibility(restoreVisibility);
      int renameVisibility;
      if (selecting) {
         renameVisibility = View.VISIBLE;
      } else {
         renameVisibility = View.GONE;
      }

      this.renameButton.setVisibility(renameVisibility);

      for (Object checkBoxItem : this.checkBoxes) {
         MaterialCheckBox box = (MaterialCheckBox) checkBoxItem;
         int boxVisibility;
         if (selecting) {
            boxVisibility = View.VISIBLE;
         } else {
            boxVisibility = View.GONE;
         }

         box.setVisibility(boxVisibility);
         if (!selecting) {
            // If a SelectionCheckListener is attached, unchecking a box fires it, which removes
            // that name and reruns the count updater once per changed box.
            box.setChecked(false);
         }
      }

      for (Object labelItem : this.labels) {
         int labelVisibility;
         if (selecting) {
            labelVisibility = View.GONE;
         } else {
            labelVisibility = View.VISIBLE;
         }

         ((View) labelItem).setVisibility(labelVisibility);
      }

      if (!selecting) {
         // Clearing after the loop also empties names with no matching checkbox, so the updater
         // then sees size 0 and disables delete.
         this.selected.clear();
      }

      // The updater runs in both modes, so entering selection mode also refreshes the delete and
      // select-all labels.
      this.updater.run();
   }
}
