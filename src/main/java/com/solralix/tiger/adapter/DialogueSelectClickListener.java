/*
 * On click, records this row as the adapter's playing position, registers the adapter's playback
 * listener and opens the dialogue in the app's shared player. Unlike the read listener, it changes
 * no click flag and writes nothing to the store.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.Dialogue;

final class DialogueSelectClickListener implements View.OnClickListener {
	final DialogueAdapter adapter;
	final int position;
	final Dialogue dialogue;

	DialogueSelectClickListener(DialogueAdapter adapter, int position,
			Dialogue dialogue) {
		this.adapter = adapter;
		this.position = position;
		this.dialogue = dialogue;
	}

	@Override
	public final void onClick(View v) {
		adapter.playingPosition = position;
		adapter.registerPlayListener();
		SolraLixTigerApp.getInstance().getMusicPlayer().openItem(dialogue);
	}

}
