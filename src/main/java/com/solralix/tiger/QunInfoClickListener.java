/*
 * Click listener that opens the chat group captured at construction by passing it to openChatGroup
 * on the activity held by the owning GodPageUiUpdater.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class QunInfoClickListener implements View.OnClickListener {
	
	final GodPageUiUpdater owner;
	
	final ChatGroupBean quninfo;

	QunInfoClickListener(GodPageUiUpdater owner, ChatGroupBean quninfo) {
		this.owner = owner;
		this.quninfo = quninfo;
	}

	@Override
	public final void onClick(View arg0) {
		owner.activity.openChatGroup(quninfo);
	}

}
