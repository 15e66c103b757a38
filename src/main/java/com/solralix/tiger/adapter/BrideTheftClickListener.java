/*
 * Starts a chat with the clicked record's user, passing its uid and nick along with the adapter's
 * context and sort label. sortLabel is read at click time, not when the listener is made.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.qiangqin.BrideTheft;
import com.solralix.tiger.utils.ChatLauncher;

final class BrideTheftClickListener implements View.OnClickListener {
	final BrideTheft theft;
	final BrideTheftAdapter adapter;
	
	BrideTheftClickListener(BrideTheftAdapter adapter, BrideTheft data) {
		this.theft = data;
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		ChatLauncher.startChat(adapter.context, theft.uid, theft.nick, adapter.sortLabel, 4);
	}
}
