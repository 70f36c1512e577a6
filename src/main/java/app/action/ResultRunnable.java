/*
 * Delivers a hook-status result either to the activity (mode 0) or to a ConfigDialogBuilder (any
 * other mode), with flag meaning the hook is active.
 */
package app.action;

import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import app.dialog.ConfigDialogBuilder;

public final class ResultRunnable implements Runnable {
	public final int mode;
	public final Object target;
	public final boolean flag;

	public ResultRunnable(Object target, boolean flag, int mode) {
		this.mode = mode;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				MainActivity activity = (MainActivity) target;
				if (!activity.destroyed) {
					// hookStatusKnown is set along with hookActive, before the status views and
					// overview are redrawn from them.
					activity.hookStatusKnown = true;
					activity.hookActive = flag;
					activity.updateStatusViews();
					activity.refreshOverview();
				}

				break;
			// Any other mode expects target to be a ConfigDialogBuilder, and the cast throws for anything else.
			default:
				ConfigDialogBuilder dialog = (ConfigDialogBuilder) target;
				// Nothing is drawn once the builder is released or while its hook is disabled;
				// otherwise flag picks the matching string and color pair.
				if (!dialog.released && dialog.isHookEnabled()) {
					dialog.setHookStatus(
						flag ? R.string.lsp_hook_active : R.string.lsp_hook_inactive,
						flag ? R.color.wuwa_success : R.color.wuwa_error
					);
				}
				break;
		}
	}
}
