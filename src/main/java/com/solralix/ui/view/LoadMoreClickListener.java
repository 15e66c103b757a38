/*
 * On click, triggers the list view's refresh listener, but only when that listener is set and the
 * list view's hasRefreshListener flag is true; otherwise the click does nothing.
 */
package com.solralix.ui.view;

import android.view.View;

/**
 * Notifies the list view's refresh listener when clicked
 *
 */
final class LoadMoreClickListener implements View.OnClickListener {
	
	final BBRefreshListView listView;
	
	LoadMoreClickListener(BBRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		if(listView.refreshListener != null && listView.hasRefreshListener){
			listView.refreshListener.onRefresh();
		}
	}
}
