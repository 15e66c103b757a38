package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

/**
 * Shows cached or loaded member data and then marks the load as finished.
 */
final class MemberLoadCallback implements GetCallback{
	
	final BeiWoMemberActivity activity;
	
	MemberLoadCallback(BeiWoMemberActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object response) {
		BeibeiBase base = (BeibeiBase)response;
		if (base != null) {
			BeiWoMemberActivity.appendMembers(activity, base);
		}

		// Runs whether or not there was data, so the list is always reloaded from the server.
		BeiWoMemberActivity.reload(activity);
	}

	@Override
	public void onFailure(Exception e) {
		activity.pullListView.setRefreshing();
	}
	
}
