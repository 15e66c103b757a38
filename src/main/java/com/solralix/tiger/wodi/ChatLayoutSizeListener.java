/*
 * Switches the chat list's transcript mode whenever the chat layout reports new w and h values.
 */
package com.solralix.tiger.wodi;

import android.widget.ListView;

import com.solralix.widget.ChatLayout;

/**
 * 聊天界面大小发生变化的回调监听。
 */

final class ChatLayoutSizeListener implements ChatLayout.OnSizeChangedListener {
	final WodiChattingActivity activity;

	ChatLayoutSizeListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void sizeChanged(int w, int h) {
		// A zero h is ignored.
		if (h == 0)
			return;
		// Gaps of 200 or less change nothing; w=1080 and h=1500 differ by 420, and because w<h the
		// list is set to always scroll.
		if (Math.abs(w - h) > 200 && activity.listView != null) {
			if (w < h) {
				activity.listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}else {
				activity.listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
		}
	}

}
