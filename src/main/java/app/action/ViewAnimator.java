/*
 * Runs one of three view animation steps on a single view, chosen by mode.
 */
package app.action;

import android.view.View;

import com.elnetec.config.manager.MainActivity;

public final class ViewAnimator implements Runnable {
	public final int mode;
	public final MainActivity activity;
	public final View view;

	public ViewAnimator(MainActivity activity, View view, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
	// Resets the view after it leaves: it is hidden unless it is still currentContent, and its
	// alpha, scale and translation go back to their defaults.
	if (view != activity.currentContent) {
		view.setVisibility(View.GONE);
	}
	view.setAlpha(1f);
	view.setScaleX(1f);
	view.setScaleY(1f);
	view.setTranslationX(0f);
	view.setTranslationY(0f);
				break;
			case 1:
	// Mode 1 fades, scales and slides the view in over 260 ms; the default mode only fades and
	// slides, over 240 ms.
	view.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f).setDuration(260L).setInterpolator(activity.motionInterpolator).start();
				break;
			default:
	view.animate().alpha(1f).translationY(0f).setDuration(240L).setInterpolator(activity.motionInterpolator).start();
				break;
		}
	}
}
