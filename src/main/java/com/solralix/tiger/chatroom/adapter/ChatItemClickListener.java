/*
 * Starts playback of one message row in the app's shared player. On the row's first click it also
 * records the click, both in memory and in MessageStore.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.database.MessageStore;

final class ChatItemClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final int position;
	final ChatBean bean;
	ChatItemClickListener(ChatMessageAdapter holder,int position,ChatBean bean){
		this.holder = holder;
		this.position = position;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		holder.playingPosition = position;
		ChatMessageAdapter.registerVoicePlayListener(holder);
		SolraLixTigerApp.getInstance().getMusicPlayer().openItem(bean);
		// Only a click value of 0 triggers the write, so repeat clicks skip both the store update
		// and the redraw.
		if(bean.getClick()==0){
			bean.setClick(1);
			MessageStore.getInstance().updateClick(bean.getIdinTabel(),bean.getClick());
			holder.notifyDataSetChanged();
		}
		
	}

}
