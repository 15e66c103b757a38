package com.solralix.tiger.fragments;

import com.solralix.tiger.core.callback.TaskCallback;

final class PriMessageLoadCallback implements TaskCallback {
	final PriMessageFragment fragment;
	PriMessageLoadCallback(PriMessageFragment f){
		fragment = f;
	}

	@Override
	public void onLoadStart() {


	}

	@Override
	public void onLoadSuccess(Object result) {
		// The refresh indicator is cleared before reloading; onLoadFinish clears it too.
		fragment.pullListView.onRefreshComplete();
		fragment.reload();
	}

	@Override
	public void onLoadProgress(Object[] param) {


	}

	@Override
	public void onLoadFinish() {

		fragment.pullListView.onRefreshComplete();

	}

}
