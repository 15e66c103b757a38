package com.solralix.ui.view;

import android.view.View;

/**
 * Asks the list view to load more when clicked
 * 
 */
final class RefreshClickListener implements View.OnClickListener {
	
	final BBRefreshListView listView;
	
	RefreshClickListener(BBRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View arg0) {
		// Delegates to notifyLoadMore on the list view.
		listView.notifyLoadMore();
	}
}
