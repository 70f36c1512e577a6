/*
 * Builds one of two backup dialogs from a prepared list of records: mode 0 opens the manual backup
 * manager with rename, delete and multi-select, and any other mode opens the restore center list.
 * Both paths first stop if the activity is destroyed and dismiss the blocking progress. When there
 * is neither a protection entry nor a backup, each path shows a simple confirm dialog instead. In
 * the manager, every row, button and listener is wired before show(), and the selection state
 * lives in local collections that those listeners share.
 */
package app.action;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import app.configdb.ScopeRecord;
import app.dialog.AppDialog;
import app.model.BackupDescriptor;
import ui.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;

public final class BackupDialogRunnable implements Runnable {
	public final int mode;
	public final MainActivity activity;
	public final BackupDescriptor server;
	public final boolean protectionFlag;
	/**
	 * run() reads the elements as ScopeRecord and adds rows in list order, so the order of this
	 * list is the order of the rows.
	 */
	public final ArrayList backups;

	public BackupDialogRunnable(MainActivity activity, BackupDescriptor server, boolean protectionFlag, ArrayList backups, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.server = server;
		this.protectionFlag = protectionFlag;
		this.backups = backups;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				MainActivity activity = this.activity;
				// Checked before any view work, so no dialog is inflated or shown for a destroyed
				// activity.
				if (activity.destroyed) {
					break;
				}
				activity.dismissBlockingProgress();
				boolean showProtection = protectionFlag;
				ArrayList<ScopeRecord> backups = this.backups;
				// With protectionFlag true, the manager still opens on an empty list and shows
				// only the protection card and the empty text.
				if (!showProtection && backups.isEmpty()) {
					activity.showConfirmDialog(
						activity.getString(R.string.manual_manager_title),
						activity.getString(R.string.manual_backup_list_empty),
						1,
						0,
						R.string.done,
						null,
						false
					);
					break;
				}

				View content = activity.getLayoutInflater().inflate(R.layout.dialog_manual_backup_manager, null, false);
				LinearLayout list = content.findViewById(R.id.manual_backup_manager_list);
				MaterialCardView protectionCard = content.findViewById(R.id.original_backup_manage_card);
				View selectionControls = content.findViewById(R.id.manual_backup_selection_controls);
				TextView emptyText = content.findViewById(R.id.manual_backup_empty_text);
				View scroll = content.findViewById(R.id.manual_backup_scroll);
				MaterialButton enterSelection = content.findViewById(R.id.enter_multi_select_button);
				MaterialButton selectAll = content.findViewById(R.id.select_all_backups_button);
				MaterialButton deleteSelected = content.findViewById(R.id.delete_selected_backups_button);
				MaterialButton exitSelection = content.findViewById(R.id.exit_multi_select_button);
				MaterialButton restoreOriginal = content.findViewById(R.id.restore_original_backup_button);
				MaterialButton close = content.findViewById(R.id.manual_backup_close_button);
				// State shared by the listeners below: the set of checked records, each row's
				// checkbox, each row's rename and delete button, and a one-element array holding
				// the selection-mode flag so that listeners can change it in place; the flag
				// starts false.
				HashSet<ScopeRecord> selectedBackups = new HashSet<>();
				ArrayList<MaterialCheckBox> checkBoxes = new ArrayList<>();
				ArrayList<MaterialButton> actionButtons = new ArrayList<>();
				boolean[] selectionMode = new boolean[1];
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
				// The inflated layout is handed to the builder before create(), so the dialog is
				// created around it.
				builder.params.l = content;
				AppDialog dialog = builder.create();
				close.setOnClickListener(new DismissClickListener(dialog, 4));
				protectionCard.setVisibility(showProtection ? View.VISIBLE : View.GONE);
				restoreOriginal.setOnClickListener(new BackupClickListener(activity, dialog, server, 0));
				// An empty list hides the selection controls and the scroll area and shows the
				// empty text in their place.
				selectionControls.setVisibility(backups.isEmpty() ? View.GONE : View.VISIBLE);
				emptyText.setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
				scroll.setVisibility(backups.isEmpty() ? View.GONE : View.VISIBLE);

				// countUpdater is built first because modeUpdater takes it, and both are given the
				// same selectedBackups set.
				SelectionCountUpdater countUpdater = new SelectionCountUpdater(activity, selectedBackups, deleteSelected, selectAll, backups);
				SelectionModeUpdater modeUpdater = new SelectionModeUpdater(selectionMode, enterSelection, selectAll, deleteSelected, exitSelection, checkBoxes, actionButtons, selectedBackups, countUpdater);

				for (ScopeRecord backup : backups) {
					View row = activity.getLayoutInflater().inflate(R.layout.item_manual_backup_manage, list, false);
					MaterialCheckBox checkBox = row.findViewById(R.id.manual_backup_checkbox);
					TextView name = row.findViewById(R.id.manual_backup_name);
					TextView detail = row.findViewById(R.id.manual_backup_detail);
					MaterialButton rename = row.findViewById(R.id.rename_manual_backup_button);
					MaterialButton delete = row.findViewById(R.id.delete_manual_backup_button);
					String rawName = backup.name;
					// A label takes priority over the name, and without one the formatted name is
					// shown; the detail line always uses the formatted name, so an unlabeled row
					// shows it twice.
					String visibleName = backup.label == null ? MainActivity.formatBackupName(rawName) : backup.label;
					name.setText(visibleName);
					// backup.enabled picks the automatic type string; otherwise the manual one is
					// used.
					String type = activity.getString(backup.enabled ? R.string.backup_type_automatic : R.string.backup_type_manual);
					detail.setText(
						activity.getString(
							R.string.manual_snapshot_typed_detail,
							type,
							MainActivity.formatBackupName(rawName),
							MainActivity.formatTime(backup.durationMs)
						)
					);
					checkBox.setOnCheckedChangeListener(new SelectionCheckListener(selectedBackups, backup, countUpdater));
					// Rename and delete share DialogActionListener as modes 0 and 1, and the
					// restore list below uses mode 2 of the same class.
					rename.setOnClickListener(new DialogActionListener(activity, dialog, server, backup, 0));
					delete.setOnClickListener(new DialogActionListener(activity, dialog, server, backup, 1));
					// A tap on the row gives DialogClickListener the shared selection flag and
					// this row's checkbox.
					row.setOnClickListener(new DialogClickListener(selectionMode, 3, checkBox));
					checkBoxes.add(checkBox);
					// Rename and delete are added as a pair, so actionButtons holds two entries
					// per row, in row order.
					actionButtons.add(rename);
					actionButtons.add(delete);
					list.addView(row);
				}

				enterSelection.setOnClickListener(new FlagToggleListener(selectionMode, modeUpdater, 0));
				exitSelection.setOnClickListener(new FlagToggleListener(selectionMode, modeUpdater, 1));
				// Select all works as a toggle: it checks every box unless every backup is already
				// selected, in which case it unchecks them all.
				selectAll.setOnClickListener(new DialogActionListener2(selectedBackups, backups, checkBoxes, 2));
				deleteSelected.setOnClickListener(new MultiActionClickListener(activity, selectedBackups, dialog, server));
				// Runs once before show() so that the buttons and checkboxes start in the state
				// that matches the initial false flag.
				modeUpdater.run();
				dialog.show();
				activity.styleDialog(dialog);
				activity.animateEntries(list);
				break;
			}
			// Any mode other than 0 builds the restore center, where tapping a row acts on that
			// backup instead of selecting it.
			default: {
				MainActivity activity = this.activity;
				if (activity.destroyed) {
					break;
				}
				activity.dismissBlockingProgress();
				boolean showProtection = protectionFlag;
				ArrayList<ScopeRecord> backups = this.backups;
				if (!showProtection && backups.isEmpty()) {
					activity.showConfirmDialog(activity.getString(R.string.restore_center_title), activity.getString(R.string.restore_center_empty), 1, 0, R.string.done, null, false);
					break;
				}
				View content = activity.getLayoutInflater().inflate(R.layout.dialog_restore_center, null, false);
				LinearLayout list = content.findViewById(R.id.restore_backup_list);
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
				builder.params.l = content;
				AppDialog dialog = builder.create();
				content.findViewById(R.id.restore_center_close_button).setOnClickListener(new DismissClickListener(dialog, 5));
				// The protection entry is added before the loop, so it sits above every backup
				// row.
				if (showProtection) {
					View protection = activity.createEntryRow(list, activity.getString(R.string.initial_protection_backup), activity.getString(R.string.initial_protection_detail));
					protection.setOnClickListener(new BackupClickListener(activity, dialog, server, 1));
					list.addView(protection);
				}

				for (ScopeRecord backup : backups) {
					// Backups without a label fall back to a formatted form of their name.
					String rawName = backup.name;
					String visibleName = backup.label == null ? MainActivity.formatBackupName(rawName) : backup.label;
					View row = activity.createEntryRow(list, visibleName, activity.getString(R.string.manual_snapshot_typed_detail, activity.getString(backup.enabled ? R.string.backup_type_automatic : R.string.backup_type_manual), MainActivity.formatBackupName(rawName), MainActivity.formatTime(backup.durationMs)));
					// Mode 2 passes the tapped record, the dialog and the server to
					// DialogActionListener.
					row.setOnClickListener(new DialogActionListener(activity, dialog, server, backup, 2));
					list.addView(row);
				}

				dialog.show();
				activity.styleDialog(dialog);
				// The height limit is applied to the scroll view around the list only after show()
				// and styling.
				activity.limitHeight(content.findViewById(R.id.restore_backup_scroll), 0.46f, 380);
				activity.animateEntries(list);
				break;
			}
		}
	}
}
