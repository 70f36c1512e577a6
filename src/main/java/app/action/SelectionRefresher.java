/*
 * Restyles a list of server cards so that only the one held in slot 0 of selectedServers looks
 * selected, then enables the button only when a choice exists. It is built once with parallel
 * lists of views and is rerun after every change of choice.
 */
package app.action;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import app.model.BackupDescriptor;

import java.util.ArrayList;

// Highlights the card of the chosen server and enables the button once a server is chosen.
public final class SelectionRefresher implements Runnable {
	public final MainActivity activity;
	public final View view;
	public final BackupDescriptor[] servers;
	public final BackupDescriptor[] selectedServers;
	/**
	 * cards, checkViews and iconViews are indexed by the same row as servers, so each must hold at
	 * least servers.length entries in the same order.
	 */
	public final ArrayList cards;
	public final ArrayList checkViews;
	public final ArrayList iconViews;
	public final MaterialButton button;

	public SelectionRefresher(MainActivity activity, View view, BackupDescriptor[] servers, BackupDescriptor[] selectedServers, ArrayList cards, ArrayList checkViews, ArrayList iconViews, MaterialButton button) {
		this.activity = activity;
		this.view = view;
		this.servers = servers;
		this.selectedServers = selectedServers;
		this.cards = cards;
		this.checkViews = checkViews;
		this.iconViews = iconViews;
		this.button = button;
	}

	@Override
	public final void run() {
		// Each color is read from a theme attribute, with a fixed app color as the fallback.
		int selectedCardColor = MaterialColors.getColor(view.getContext(), R.attr.colorPrimaryContainer, activity.getColor(R.color.wuwa_primary_container));
		int unselectedCardColor = MaterialColors.getColor(view.getContext(), R.attr.colorSurfaceContainer, activity.getColor(R.color.wuwa_surface_container));
		int selectedStrokeColor = MaterialColors.getColor(view.getContext(), R.attr.colorPrimary, activity.getColor(R.color.wuwa_primary));
		int unselectedStrokeColor = MaterialColors.getColor(view.getContext(), R.attr.colorOutlineVariant, activity.getColor(R.color.wuwa_outline_variant));

		for (int row = 0; row < servers.length; row++) {
			// The comparison is by reference, so only the same BackupDescriptor object counts as
			// selected.
			boolean isSelected = servers[row] == selectedServers[0];
			((MaterialCardView) cards.get(row)).setCardBackgroundColor(isSelected ? selectedCardColor : unselectedCardColor);
			((MaterialCardView) cards.get(row)).setStrokeColor(isSelected ? selectedStrokeColor : unselectedStrokeColor);
			((MaterialCardView) cards.get(row)).setStrokeWidth(isSelected ? activity.dp(2) : activity.dp(1));
			((View) checkViews.get(row)).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
			((ImageView) iconViews.get(row)).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		}

		// Every card is restyled first, and the button stays disabled while slot 0 is null.
		button.setEnabled(selectedServers[0] != null);
	}
}
