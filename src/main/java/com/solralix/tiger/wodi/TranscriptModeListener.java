/*
 * Switches the chat list's transcript mode as the input panel toggles. While the panel is shown,
 * the list always scrolls to the newest row; when the panel hides, that is disabled.
 */
package com.solralix.tiger.wodi;

import android.widget.ListView;

import com.solralix.tiger.chatroom.plugin.ChatInputBar;

/**
 * Listener for transcript mode management.
 */
final class TranscriptModeListener implements ChatInputBar.PanelVisibilityListener {

	private final WodiChattingActivity activity;

	TranscriptModeListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void hide() {
		if (activity.listView.getRefreshableView() != null) {
			// With transcript mode disabled, new rows no longer pull the list to the bottom.
			activity.listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		}
	}

	@Override
	public void show() {
		if (activity.listView != null) {
			activity.listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	}
}
