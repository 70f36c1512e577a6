/*
 * Handles clicks for four dialog actions chosen by mode, keeping its targets in three untyped
 * fields that each mode casts back to what it expects. The two constructors fill second and third
 * in opposite order, so the argument order at a call site decides which field ends up holding
 * what.
 */
package app.action;

import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.elnetec.config.manager.MainActivity;
import app.configdb.UpdateInfo;
import app.dialog.AppDialog;
import app.model.BackupDescriptor;

import java.util.ArrayList;
import java.util.HashSet;

public final class DialogActionListener2 implements View.OnClickListener {
	public final int mode;
	public final Object first;
	public final Object second;
	public final Object third;

	public DialogActionListener2(MainActivity target, Object checkBoxes, AppDialog managerDialog, int mode) {
		this.mode = mode;
		this.first = target;
		this.second = checkBoxes;
		this.third = managerDialog;
	}

	/**
	 * Here the third argument is stored in second and the second argument in third; case 2 relies
	 * on this by reading the record list from third and the checkboxes from second.
	 */
	public DialogActionListener2(Object selectedServers, Object checkBoxes, Object toggleButton, int mode) {
		this.mode = mode;
		this.first = selectedServers;
		this.third = checkBoxes;
		this.second = toggleButton;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				MainActivity activity = (MainActivity) first;
				activity.closeDialog((AppDialog) third, (Runnable) second);
				break;
			}
			case 1: {
				final MainActivity activity = (MainActivity) first;
				final BackupDescriptor[] selectedServers = (BackupDescriptor[]) second;
				final AppDialog dialog = (AppDialog) third;
				// Slot 0 holds the current choice, and nothing happens on a click while it is
				// still null.
				BackupDescriptor chooserServer = selectedServers[0];
				if (chooserServer != null) {
					activity.selectTarget(chooserServer);
					dialog.dismiss();
				}
				break;
			}
			case 2: {
				HashSet<?> selectedBackups = (HashSet<?>) first;
				ArrayList<?> backups = (ArrayList<?>) third;
				ArrayList<MaterialCheckBox> checkBoxes = (ArrayList<MaterialCheckBox>) second;
				// Only the sizes are compared. With 1 of 3 selected, 1 != 3, so every box is
				// checked; with 3 of 3 selected, every box is unchecked.
				boolean shouldSelectAll = selectedBackups.size() != backups.size();
				for (MaterialCheckBox checkbox : checkBoxes) {
	checkbox.setChecked(shouldSelectAll);
}
				break;
			}
			default: {
				MainActivity activity = (MainActivity) first;
				UpdateInfo update = (UpdateInfo) second;
				AppDialog dialog = (AppDialog) third;
				// The update's versionCode is saved under a fixed preference key with apply(), and
				// the dialog is dismissed right after.
				activity.noticeManager.prefs.edit().putLong("ignored_update_version_code", update.versionCode).apply();
				dialog.dismiss();
				break;
			}
		}
	}
}
