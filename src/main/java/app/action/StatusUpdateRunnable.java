package app.action;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.model.BackupDescriptor;

// Applies a result only while it still matches the latest request and the current server.
public final class StatusUpdateRunnable implements Runnable {
	/**
	 * Mode 0 updates the backup summary; any other value updates the game process status.
	 */
	public final int mode;
	public final MainActivity activity;
	public final int index;
	public final BackupDescriptor server;
	public final boolean selected;
	public final int count;

	public StatusUpdateRunnable(MainActivity activity, int index, BackupDescriptor server, boolean selected, int count, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.index = index;
		this.server = server;
		this.selected = selected;
		this.count = count;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				MainActivity activity = this.activity;
				// A stale result is dropped: either its index no longer equals
				// generation, or currentTarget changed. The server is compared by
				// identity.
				if (!activity.destroyed && index == activity.generation && server == activity.currentTarget) {
					String statusText = activity.getString(selected ? R.string.backup_ready : R.string.backup_missing);
					activity.setSummary(activity.backupLibrarySummary, activity.getString(R.string.backup_library_summary_format, statusText, count));
				}
				break;
			default:
				activity = this.activity;
				// The same staleness guard, checked against generation. Here selected
				// means the process is running, and count fills the running text.
				if (!activity.destroyed && index == activity.generation && server == activity.currentTarget) {
					activity.setStatusText(activity.gameProcessStatus, selected ? activity.getString(R.string.game_process_running, count) : activity.getString(R.string.game_process_stopped), selected ? R.color.wuwa_success : R.color.wuwa_on_surface_variant);
					activity.setSummary(activity.gameStatusSummary, selected ? activity.getString(R.string.game_running_summary, count) : activity.getString(R.string.game_process_stopped));
				}
				break;
		}
	}
}
