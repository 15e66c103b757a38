package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Toaster;

/**
 * Result of a list request: parses a non-null base, otherwise checks the network and marks the
 * refresh as failed. The list is then reloaded from the server in both cases.
 */
final class BeiwoResponseCallback implements GetCallback{
	
	final MainBeiwoListFragment fragment;
	BeiwoResponseCallback(MainBeiwoListFragment f){
		this.fragment = f;
	}

	@Override
	public final void onFailure(Exception e) {
		fragment.pullListView.onRefreshComplete();
	}

	@Override
	public final void onSuccess(Object result) {
		BeibeiBase base = (BeibeiBase) result;
		if (base != null) {
			fragment.showTopics(base);
		}else {
			if (fragment.getActivity() != null)
				Toaster.getInstance(fragment.getActivity()).showNetWorkIsDisconnectToast();
			fragment.pullListView.onRefreshComplete();
		}
		fragment.reload();
	}
	
}
