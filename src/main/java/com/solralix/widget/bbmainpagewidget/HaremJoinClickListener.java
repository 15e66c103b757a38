/*
 * Handles taps on the harem button of HomeLineTopTrendsLayout. It reads the group bean's
 * membership flag and either opens the join-application screen or the group chat, using the
 * layout's context, which must be an Activity.
 */
package com.solralix.widget.bbmainpagewidget;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class HaremJoinClickListener implements View.OnClickListener {
	
	final HomeLineTopTrendsLayout layout;
	final ChatGroupBean bean;
	
	HaremJoinClickListener(HomeLineTopTrendsLayout homeLineTopTrendsLayout, ChatGroupBean bean) {
		this.layout = homeLineTopTrendsLayout;
		this.bean = bean;
	}

	@Override
	public final void onClick(View v) {
		// Flag 0 starts the application and 1 opens the chat. Any other value, such as the 2 the
		// layout labels as pending, does nothing.
		if (bean.getIsMember() == 0) {
			ActivityHaremHome.startApplyJoin((Activity) layout.getContext(), bean.getQid(), bean.getName());
		} else if (bean.getIsMember() == 1) {
			ChatActivity.start((Activity) layout.getContext(), bean);
		}
	}
}
