/*
 * Applies search results to SearchActivity. onStart and onCancel set the loading view's state.
 * onResult ends the pull-to-refresh, then replaces the shown list when i is 0 and appends to it
 * for any other value. It uses goddessAdapter in goddess mode and resultAdapter otherwise.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.entity.SearchAttach;
import com.solralix.ui.view.BasicLoadingView;

final class SearchLoadCallback implements Callback<SearchAttach, Integer> {

	SearchLoadCallback(SearchActivity searchactivity) {
		this.activity = searchactivity;
	}

	@Override
	public final void onCancel() {
		activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
	}

	@Override
	public final void onStart(Integer i) {
		activity.loadingView.setState(BasicLoadingView.LoadState.Loading);
	}

	@Override
	public final void onProgress(Integer i, SearchAttach... values) {
	}

	@Override
	public final void onResult(Integer i, SearchAttach searchAttach) {
		activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
		activity.pullToRefreshList.onRefreshComplete();
		// i is unboxed here, so it must be non-null; when i is 0 the soft keyboard is also hidden.
		if (i == 0) {
			SearchActivity.hideSoftInput(activity);
			if (searchAttach != null) {
				// page takes the result's total. A total of 0 clears resultAdapter's lines outside
				// goddess mode, shows emptyView and resets the initialLoadPending flag set by
				// SearchBarListener.
				activity.page = searchAttach.getTotal();
				if (activity.page == 0) {
					if (!activity.goddessMode && activity.resultAdapter.getLines() != null) {
						activity.resultAdapter.getLines().clear();
						activity.resultAdapter.notifyDataSetChanged();
					}
					activity.pullToRefreshList.setEmptyView(activity.emptyView);
					if (activity.initialLoadPending)
						activity.initialLoadPending = false;
				} else if (activity.goddessMode)
					activity.goddessAdapter.setData(searchAttach.getUsers());
				else {
					activity.resultAdapter.setLines(searchAttach.getSearchUsers());
					// emptyView is also shown when a nonzero total still leaves resultAdapter
					// empty.
					if (activity.resultAdapter.isEmpty())
						activity.pullToRefreshList.setEmptyView(activity.emptyView);
				}
			}
		} else if (searchAttach != null) {
			// Appending ignores a null result and leaves emptyView untouched.
			activity.page = searchAttach.getTotal();
			if (activity.goddessMode)
				activity.goddessAdapter.addData(searchAttach.getUsers());
			else
				activity.resultAdapter.addLines(searchAttach.getSearchUsers());
		}
	}

	final SearchActivity activity;
}
