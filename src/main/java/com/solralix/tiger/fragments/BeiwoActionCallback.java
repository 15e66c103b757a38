package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

/**
 * PutCallback for fragment actions; failures are only logged and success needs no handling.
 */
final class BeiwoActionCallback implements PutCallback{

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
