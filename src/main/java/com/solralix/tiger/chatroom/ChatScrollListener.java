/*
 * Chat list scroll listener that ignores scroll progress and, once scrolling stops while the
 * plugin container is visible, plays the animation from createNoticeBarAnimation on the emoticon
 * panel.
 */
package com.solralix.tiger.chatroom;

import android.widget.AbsListView;

final class ChatScrollListener implements AbsListView.OnScrollListener {
    final ChatActivity activity;

    ChatScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * No work per scroll frame; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is AbsListView.SCROLL_STATE_IDLE, so the animation runs once the list comes to
        // rest.
        if ((activity.pluginContainer.isShown()) && (
                                                            scrollState
                                                                    == 0)) {
            activity.emoticonPanel.startAnimation(
                    activity.createNoticeBarAnimation());
        }
    }
}
