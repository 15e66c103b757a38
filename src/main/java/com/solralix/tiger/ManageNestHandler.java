/*
 * Message handler for ManageMyNestActivity that ends the pull-to-refresh animation on any message,
 * whatever its what field, as long as the list view exists.
 */
package com.solralix.tiger;

import android.os.Handler;
import android.os.Message;

final class ManageNestHandler extends Handler{

	final ManageMyNestActivity activity;
	
	ManageNestHandler(ManageMyNestActivity a){
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(activity.pullListView!=null)
			activity.pullListView.onRefreshComplete();
	}

}
