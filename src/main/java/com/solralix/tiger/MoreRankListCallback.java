/*
 * Connects a background rank-list task to MoreRankListActivity. onStart shows the loading view
 * only when the adapter is empty, and onProgress can fill the adapter early from partial results.
 * onResult sets the final list and ends both the pull-to-refresh and the loading state.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.ui.view.BasicLoadingView;

import java.util.List;

final class MoreRankListCallback implements TaskCallback {

	final MoreRankListActivity activity;

	MoreRankListCallback(MoreRankListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Skipping the loading state when rows already exist keeps the existing content visible
		// during a refresh.
		if (activity.adapter.getCount() == 0) {
			activity.loadingView.setState(BasicLoadingView.LoadState.Loading);
		}
	}

	@Override
	public void onResult(Object result) {
		@SuppressWarnings("unchecked")
		List infobeans = (List) result;
		if (infobeans != null) {
			activity.adapter.setRankGroups(infobeans);
		}

		// Refresh completion and the idle state are applied even when the result is null, so a
		// null result still ends the loading display.
		activity.pullListView.onRefreshComplete();
		activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
	}

	@Override
	public void onCancel() {
		activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onProgress(Object[] result) {
		// Only the first element of the progress array is used. A null or empty array, or a null
		// first element, leaves the view unchanged.
		List[] infobeans = (List[]) result;
		if (infobeans != null && infobeans.length > 0 && infobeans[0] != null) {
			activity.adapter.setRankGroups(infobeans[0]);
			activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
		}
	}

}
