/*
 * Toggles its row's selection through HaremDakaAdapter.toggleSelection when the select icon is
 * tapped, using the position bound in getView.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

final class DakaSelectClickListener implements View.OnClickListener {
	
	final HaremDakaAdapter adapter;
	final int position;
	
	DakaSelectClickListener(HaremDakaAdapter adapter, int position) {
		this.adapter = adapter; this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		HaremDakaAdapter.toggleSelection(adapter, position);
	}
}
