/*
 * Pull-to-refresh listener on the search list; each pull passes the current result count to
 * searchFrom, so with 20 results shown the next request starts at 20.
 */
package com.solralix.tiger.chatroom;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HaremSearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final HaremSearchActivity activity;

	HaremSearchRefreshListener(HaremSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continue loading after the results already shown.
		activity.searchFrom(activity.results.size());
	}

}
