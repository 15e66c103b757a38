/*
 * Shows harem notifications. onCreate sets up the top bar, finds the pull-to-refresh list, and
 * hands the inherited muid and that list to a NotificationController, which is created without
 * being kept in a field.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.chatroom.request.NotificationController;
import com.solralix.ui.view.TopBar;

public class ActivityHaremNotification extends RootActivity{
	private TopBar topBar;
	
	private PullToRefreshListView membersList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_notification);
		topBar = new TopBar(this);
		topBar.getBackLayout().setVisibility(View.VISIBLE);
		topBar.getRightText().setVisibility(View.GONE);
		topBar.getTitleText().setText("后宫通知");
		membersList = (PullToRefreshListView) findViewById(R.id.members_listview);
		new NotificationController(this, muid, membersList);
	}

}
