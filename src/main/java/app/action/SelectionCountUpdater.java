/*
 * Refreshes the delete and select-all buttons from the size of the shared selection set; the
 * checkbox listeners and the mode updater call it after each change.
 */
package app.action;

import com.google.android.material.button.MaterialButton;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class SelectionCountUpdater implements Runnable {
   public final MainActivity activity;
   public final HashSet selected;
   public final MaterialButton deleteButton;
   public final MaterialButton selectAllButton;
   public final ArrayList items;

   public SelectionCountUpdater(MainActivity activity, HashSet selected, MaterialButton deleteButton, MaterialButton selectAllButton, ArrayList items) {
      this.activity = activity;
      this.selected = selected;
      this.deleteButton = deleteButton;
      this.selectAllButton = selectAllButton;
      this.items = items;
   }

   @Override
   public final void run() {
      int count = this.selected.size();
      // With nothing selected, the delete button is disabled, drawn at 0.45 alpha and shows
      // delete_selected. With 2 selected, it is enabled, opaque and shows selected_count formatted
      // with 2.
      this.deleteButton.setEnabled(count > 0);
      this.deleteButton.setAlpha((float)(count > 0 ? 1.0 : 0.45F));
      this.deleteButton.setText((CharSequence)(count > 0 ? this.activity.getString(R.string.selected_count, new Object[]{count}) : this.activity.getString(R.string.delete_selected)));
      // count is reused to hold a string resource id: clear_selection when the set size equals the
      // item count, else select_all. An empty list with no selection gives 0 == 0, so
      // clear_selection.
      count = count == this.items.size() ? R.string.clear_selection : R.string.select_all;
      this.selectAllButton.setText(count);
   }
}
