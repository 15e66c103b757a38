/*
 * Routes a click on a plugin message by its app id. Id 10 calls
 * ChatMessageAdapter.openWodiRoomList. Any other id builds a GodUser from the user's uid, nick and
 * head image and passes it, with the app id, to a new ActivityRouter.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.plugin.ActivityRouter;
import com.obvinor.remote.entity.GodUser;

final class ChatPluginClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final ChatBean bean;
	final ChatUserBean user;
	ChatPluginClickListener(ChatMessageAdapter holder,ChatBean bean,ChatUserBean user){
		this.holder = holder;
		this.bean = bean;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		if (bean.getAppId()==10) {
			ChatMessageAdapter.openWodiRoomList(holder);
		}else {
			GodUser godUser = new GodUser(user.getUid(), user.getNick(), user.getHeadFace());
			new ActivityRouter(holder.activity, godUser, bean.getAppId(), 3);
		}
	}

}
