package com.solralix.ui.view;

import android.view.View;

/**
 * Forwards click events to the list view's footer click listener
 * 
 */
final class ForwardClickListener implements View.OnClickListener {
	
	final BBRefreshListView listView;

	ForwardClickListener(BBRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are dropped while no footer listener is set.
		if (listView.footerClickListener != null) {
			listView.footerClickListener.onClick(v);
		}
	}
}
