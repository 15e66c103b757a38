/*
 * Listens for home-screen broadcasts and passes their integer extra to the fragment's trends
 * adapter to refresh follow or qun state.
 */
package com.solralix.tiger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FollowReceiver extends BroadcastReceiver {
	
	final BeibeiFragmentNew fragment;
	FollowReceiver(BeibeiFragmentNew f){
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each action reads its own extra with a default of 0 and returns once it has been
		// handled. Other actions are ignored.
		if(intent.getAction().equals("com.solralix.tiger.action.home.follow")){
			int relation = intent.getIntExtra("relation", 0);
			fragment.trendsAdapter.refreshFollow(relation);
			return;
		}
		if(intent.getAction().equals("com.solralix.tiger.action.home.qun")){
			int member=  intent.getIntExtra("member", 0);
			fragment.trendsAdapter.refreshQun(member);
			return;
		}
	}

}
