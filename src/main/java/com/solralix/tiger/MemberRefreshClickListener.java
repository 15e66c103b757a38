/*
 * Click handler that closes BeiWoMemberActivity through finishWithResult, whichever view was
 * clicked.
 */
package com.solralix.tiger;

import android.view.View;

final class MemberRefreshClickListener implements View.OnClickListener{
	final BeiWoMemberActivity activity;
	MemberRefreshClickListener(BeiWoMemberActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finishWithResult();
	}
}
