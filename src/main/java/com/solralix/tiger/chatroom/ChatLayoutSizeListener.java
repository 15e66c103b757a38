/*
 * Toggles the chat list's transcript mode when the layout size changes by a large step.
 */
package com.solralix.tiger.chatroom;

import android.widget.ListView;

import com.solralix.widget.ChatLayout;

final class ChatLayoutSizeListener implements ChatLayout.OnSizeChangedListener {
	
	final ChatActivity activity;

	ChatLayoutSizeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void sizeChanged(int w, int oldw) {
		// An old size of 0 is skipped, and changes of 200 or less are ignored; 1000 to 700 shrinks
		// by 300 and turns on always-scroll, while 700 to 1000 turns it off.
		if (oldw != 0 && Math.abs(w - oldw) > 200) {
			if (w < oldw) {
				if (activity.listView != null) {
					activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			} else {

				if (activity.listView != null) {
					activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				}
			}
		}
	}
}
