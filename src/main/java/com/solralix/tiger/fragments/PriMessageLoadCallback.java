/*
 * Ends pull-to-refresh when the private message load finishes or is cancelled, and reloads the
 * list only when it finishes.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.core.callback.TaskCallback;

final class PriMessageLoadCallback implements TaskCallback<Integer> {
	final PriMessageFragment fragment;
	PriMessageLoadCallback(PriMessageFragment f){
		fragment = f;
	}

	@Override
	public void onStart() {


	}

	@Override
	public void onResult(Integer result) {
		// The Integer result isn't read; finishing the load is enough to trigger reload.
		fragment.pullListView.onRefreshComplete();
		fragment.reload();
	}

	@Override
	public void onProgress(Integer... param) {


	}

	@Override
	public void onCancel() {

		fragment.pullListView.onRefreshComplete();

	}

}
