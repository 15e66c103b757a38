/*
 * On click, marks this row as the adapter's playing position, registers its playback listener and
 * opens the dialogue in the app's shared player. The first play also sets the click flag from 0 to
 * 1, stores it and redraws the list.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Dialogue;

final class DialogueReadClickListener implements View.OnClickListener {
	final DialogueAdapter adapter;
	final int position;
	final Dialogue dialogue;

	DialogueReadClickListener(DialogueAdapter adapter, int position,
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
		// Only the first click writes to the store.
		if (dialogue.click == 0) {
			dialogue.click = 1;
			MessageStore.getInstance().setMsgRes2(dialogue.getIdinTabel(),
					dialogue.click);
			adapter.notifyDataSetChanged();
		}

	}

}
