/*
 * Drives the user ranking list from a load task. The Integer key is 0 for a fresh load and
 * anything else for a next-page load, and it decides whether data replaces or extends the adapter
 * and how the footer is shown.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.entity.RankEntityList;
import com.solralix.ui.view.BasicLoadingView;

final class RankUserLoadCallback implements Callback {
	final RankUserFragment fragment;
	RankUserLoadCallback(RankUserFragment f){
		fragment = f;
	}

	@Override
	public void onCancel() {
		fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);
		fragment.footerView.setStatus(0);


	}

	@Override
	public void onStart(Object key) {
		int status = (Integer) key;
		// A fresh load hides the footer and shows the full loading view only when the list is
		// still empty. A page load shows footer status 2.
		if (status == 0) {
			fragment.footerView.hide();
			if (fragment.adapter.getCount() == 0) {
				fragment.loadingView.setState(BasicLoadingView.LoadState.Loading);
			}
		}else {
			fragment.footerView.setStatus(2);
		}

	}

	@Override
	public void onResult(Object key, Object entity) {
		int status = (Integer) key;
		RankEntityList list = ((RankEntityList) entity);
		fragment.pullToRefresh.onRefreshComplete();
		fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);
		// A null list leaves the adapter as it was, but the refresh and loading indicators are
		// still cleared first.
		if (list != null) {
			fragment.rankList = list;
			if (status == 0) {
				fragment.adapter.setRankList(list.getDatas());
			}else {
				fragment.adapter.appendRankList(list.getDatas());
			}


		}
		if (fragment.adapter.getCount() == 0) {
			fragment.footerView.hide();
		}else {
			// The footer stays available only while fewer rows are shown than the total. For
			// example, 20 of 45 rows gives status 0, while 45 of 45 hides it.
			int total = 0;
			// Without a stored rankList the total is 0, so any non-empty adapter hides the footer.
			if (fragment.rankList != null) {
				total = fragment.rankList.getTotal();
			}
			if (fragment.adapter.getCount() >= total) {
				fragment.footerView.hide();
			}else {
				fragment.footerView.setStatus(0);
			}
		}

	}

	@Override
	public void onProgress(Object key, Object... entities) {
		int status = (Integer) key;
		RankEntityList[] lists = (RankEntityList[]) entities;
		// Interim results are applied only for a fresh load, and only the first list is used.
		if (status == 0) {
			if (lists != null && lists.length > 0 && lists[0] != null) {
				fragment.rankList = lists[0];
				fragment.adapter.setRankList(lists[0].getDatas());
			}
		}

	}

}
