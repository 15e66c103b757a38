/*
 * Fills the ranking groups list from a load task and switches the loading view between Loading and
 * Idle around it.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.ui.view.BasicLoadingView;

import java.util.List;

final class RankingBackLoadCallback implements TaskCallback {
	final RankingFragmentBack fragment;
	RankingBackLoadCallback(RankingFragmentBack f){
		fragment = f;
	}

	@Override
	public void onStart() {
		// The full loading view shows only when there is nothing to display yet.
		if (fragment.adapter.getCount() == 0) {
			fragment.loadingView.setState(BasicLoadingView.LoadState.Loading);
		}

	}

	@Override
	public void onResult(Object result) {
		List entities = (List) result;
		// A null result keeps the current groups, while the refresh and loading states are still
		// cleared.
		if (entities != null) {
			fragment.adapter.setRankGroups(entities);
		}
		fragment.refreshList.onRefreshComplete();
		fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);

	}

	@Override
	public void onProgress(Object[] param) {
		List[] result = (List[]) param;
		// Interim data uses only the first list and ends the loading view early.
		if (result != null && result.length > 0 && result[0] != null) {
			fragment.adapter.setRankGroups(result[0]);
			fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

	}

	@Override
	public void onCancel() {
		fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);

	}

}
