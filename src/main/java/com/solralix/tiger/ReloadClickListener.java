/*
 * Click handler that only calls requestSupport on MyCreationActivity, the same call
 * ManageNestClickListener makes in supportMode.
 */
package com.solralix.tiger;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	final MyCreationActivity activity;

	ReloadClickListener(MyCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestSupport();
	}

}
