/*
 * Checkbox listener that keeps a shared set of selected entry names in step with one checkbox,
 * then reruns the count updater so the buttons match the new size. Because the set holds names,
 * two entries with the same name share one slot.
 */
package app.action;

import android.widget.CompoundButton;

import app.configdb.ScopeRecord;

import java.util.HashSet;

public final class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final HashSet selected;
   public final ScopeRecord entry;
   public final SelectionCountUpdater updater;

   public SelectionCheckListener(HashSet selected, ScopeRecord entry, SelectionCountUpdater updater) {
      this.selected = selected;
      this.entry = entry;
      this.updater = updater;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      String name = this.entry.name;
      if (isChecked) {
         this.selected.add(name);
      } else {
         this.selected.remove(name);
      }

      this.updater.run();
   }
}
