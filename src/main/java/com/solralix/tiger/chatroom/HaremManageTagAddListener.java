/*
 * Click handler that advances the tag screen to its next page and requests that page's tag list.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremManageTagAddListener implements View.OnClickListener {
	
	final HaremManageTagActivity activity;

	HaremManageTagAddListener(HaremManageTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.pageIndex++;
		activity.requestTagList();
	}

}
