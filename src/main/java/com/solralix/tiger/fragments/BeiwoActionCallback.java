package com.solralix.tiger.fragments;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/**
 * Callback for fragment actions; failures are only logged and success needs no handling.
 */
final class BeiwoActionCallback implements Callback{

	final MainBeiwoListFragment fragment;
	BeiwoActionCallback(MainBeiwoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(Exception e) {
		Logger.info("========", e.getMessage());
	}

	@Override
	public final void onSuccess() {
		
	}
	
}
