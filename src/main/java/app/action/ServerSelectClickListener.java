/*
 * Handles a tap on one server card. A server that is installed becomes the choice in slot 0 of
 * selectedServers and the cards are restyled; a server that is not installed only shows a
 * snackbar.
 */
package app.action;

import android.view.View;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.google.android.material.snackbar.Snackbar;
import app.model.BackupDescriptor;
import ui.animation.MotionUtils;

public final class ServerSelectClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final BackupDescriptor server;
	public final View view;
	public final BackupDescriptor[] servers;
	public final BackupDescriptor[] selectedServers;
	public final int index;
	public final SelectionRefresher refresher;

	public ServerSelectClickListener(MainActivity activity, BackupDescriptor server, View view, BackupDescriptor[] servers, BackupDescriptor[] selectedServers, int index, SelectionRefresher refresher) {
		this.activity = activity;
		this.server = server;
		this.view = view;
		this.servers = servers;
		this.selectedServers = selectedServers;
		this.index = index;
		this.refresher = refresher;
	}

	@Override
	public final void onClick(View clicked) {
		// A server missing from installedTargets only shows a message; the choice and the
		// highlight stay as they were.
		if (!activity.installedTargets.contains(server)) {
			String message = activity.getString(R.string.server_not_installed_message, activity.targetLabel(server));
			Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
			return;
		}

		// Writing into slot 0 changes the shared choice in place, and refresher then repaints the
		// cards from it.
		selectedServers[0] = servers[index];
		refresher.run();
		// The press animation plays only after the choice is stored and only when animations are
		// enabled.
		if (activity.animationsEnabled()) {
			MotionUtils.animatePress(clicked);
		}
	}
}
