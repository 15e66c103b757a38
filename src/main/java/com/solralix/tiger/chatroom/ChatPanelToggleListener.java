/*
 * Click listener for the chat plugin container: when the container is not shown it becomes
 * VISIBLE; when it is shown, the click only starts createNoticeBarAnimation() on the emoticon
 * panel.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class ChatPanelToggleListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatPanelToggleListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.pluginContainer.isShown()) {
            activity.emoticonPanel.startAnimation(activity.createNoticeBarAnimation());
        } else {
            activity.pluginContainer.setVisibility(View.VISIBLE);
        }
    }
}
