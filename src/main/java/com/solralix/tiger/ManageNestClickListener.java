/*
 * Button handler for MyCreationActivity. In supportMode it sends a support request; otherwise it
 * opens ManageMyNestActivity.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class ManageNestClickListener implements View.OnClickListener {

	final MyCreationActivity activity;

	ManageNestClickListener(MyCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.supportMode) {
			activity.requestSupport();
		} else {
			Intent nestIntent = new Intent(activity,
					ManageMyNestActivity.class);
			activity.startActivity(nestIntent);
		}
	}

}
