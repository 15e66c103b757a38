package com.solralix.tiger.fragments;

import com.solralix.tiger.cache.TypedCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.NetworkChecker;

/**
 * Result of a list request: parses a non-null base, otherwise checks the network and marks the
 * refresh as failed. The loading logo is hidden in both cases.
 */
final class BeiwoResponseCallback implements TypedCallback{
	
	final MainBeiwoListFragment fragment;
	BeiwoResponseCallback(MainBeiwoListFragment f){
		this.fragment = f;
	}

	@Override
	public final void onFailure(Exception e) {
		fragment.pullListView.onRefreshFailed();
	}

	@Override
	public final void onSuccess(Object result) {
		BeibeiBase base = (BeibeiBase) result;
		if (base != null) {
			fragment.parseBeiBase(base);
		}else {
			if (fragment.getActivity() != null)
				NetworkChecker.getInstance(fragment.getActivity()).checkNetworkOrToast();
			fragment.pullListView.onRefreshFailed();
		}
		fragment.hideLoadingLogo();
	}
	
}
