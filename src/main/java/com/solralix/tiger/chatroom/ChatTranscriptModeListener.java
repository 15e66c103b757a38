/*
 * Maps the input bar's panel visibility to the chat list's transcript mode: show() turns on
 * always-scroll so the list follows new rows, and hide() disables it; both do nothing while
 * listView is null.
 */
package com.solralix.tiger.chatroom;

import android.widget.ListView;

import com.solralix.tiger.chatroom.plugin.ChatInputBar;

final class ChatTranscriptModeListener implements
		ChatInputBar.PanelVisibilityListener {
	
	final ChatActivity activity;

	ChatTranscriptModeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void hide() {
		if (activity.listView != null) {
			activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		}
	}
	
	@Override
	public final void show() {
		if (activity.listView != null) {
			activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	}

}
