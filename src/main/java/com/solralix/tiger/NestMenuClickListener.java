/*
 * Click handler that passes its activity to ManageMyNestActivity.saveNestInfo when the view is
 * tapped.
 */
package com.solralix.tiger;

import android.view.View;

final class NestMenuClickListener implements View.OnClickListener{

	final ManageMyNestActivity activity;
	
	NestMenuClickListener(ManageMyNestActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		ManageMyNestActivity.saveNestInfo(activity);
	}

}
