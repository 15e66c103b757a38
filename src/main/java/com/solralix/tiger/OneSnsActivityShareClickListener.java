/*
 * Starts a ThirdPartyLoginRequest for the social activity detail screen, passing the screen, its
 * muid and the activity's aid.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.task.ThirdPartyLoginRequest;

final class OneSnsActivityShareClickListener implements View.OnClickListener {
	final OneSnsActivityDetail detail;

	OneSnsActivityShareClickListener(OneSnsActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		// Needs detail.activity loaded, since its aid is read here.
		new ThirdPartyLoginRequest(detail, detail.muid, detail.activity.getAid());
	}

}
