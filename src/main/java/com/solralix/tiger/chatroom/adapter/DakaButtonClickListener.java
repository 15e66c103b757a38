/*
 * Forwards a tap on a row's cancel button to the adapter's ItemClickListener with that row's item
 * and position, and does nothing when no listener is set.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatUserBean;

final class DakaButtonClickListener implements View.OnClickListener {
	
	final HaremDakaAdapter adapter;
	final int position;
	
	DakaButtonClickListener(HaremDakaAdapter adapter, int position) {
		this.adapter = adapter; this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick((ChatUserBean)adapter.getItem(position),position);
		}
		
	}
}
