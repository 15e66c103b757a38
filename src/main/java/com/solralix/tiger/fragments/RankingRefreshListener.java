/*
 * Starts a fresh rank load when the ranking list is pulled to refresh.
 */
package com.solralix.tiger.fragments;

import com.solralix.widget.CustomListView;

final class RankingRefreshListener implements CustomListView.OnRefreshListener {
	final RankingFragment fragment;
	RankingRefreshListener(RankingFragment f){
		fragment = f;
	}

	@Override
	public void onRefresh() {
		// A new inner task is built on every refresh and kept on fragment.loadTask. It is run with
		// two null arguments.
		fragment.loadTask = fragment.new RankLoadTask(true);
		fragment.loadTask.execute(null, null);

	}

}
