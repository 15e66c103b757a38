/*
 * Int callback tied to BeiWoMemberActivity whose onResult ignores the value it is given.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.AppUtils;

final class MemberSelectionCallback implements AppUtils.IntCallback{
	final BeiWoMemberActivity activity;
	MemberSelectionCallback(BeiWoMemberActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(int result) {
	}
}
