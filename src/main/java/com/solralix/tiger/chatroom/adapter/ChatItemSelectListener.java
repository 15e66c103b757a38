/*
 * Runs the same playback steps as ChatItemClickListener but leaves the click field alone. It
 * stores the row position on the adapter, registers the adapter as voice listener, then opens the
 * message in the shared player.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatBean;

final class ChatItemSelectListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final int position;
	final ChatBean bean;
	ChatItemSelectListener(ChatMessageAdapter holder,int position,ChatBean bean){
		this.holder = holder;
		this.position = position;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		holder.playingPosition = position;
		ChatMessageAdapter.registerVoicePlayListener(holder);
		SolraLixTigerApp.getInstance().getMusicPlayer().openItem(bean);
	}

}
