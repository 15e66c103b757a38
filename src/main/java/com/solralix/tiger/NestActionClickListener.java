/*
 * Click handler that asks ManageMyNestActivity to load more entries into its list.
 */
package com.solralix.tiger;

import android.view.View;

final class NestActionClickListener implements View.OnClickListener{

	final ManageMyNestActivity activity;
	
	NestActionClickListener(ManageMyNestActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadMore();

	}

}
