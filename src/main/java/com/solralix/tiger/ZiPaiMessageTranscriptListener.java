/*
 * Ties the message list's transcript mode to the input bar's panel. Showing the panel turns on
 * always-scroll so that new rows scroll into view, and hiding it disables auto-scroll. Both
 * methods skip a null list.
 */
package com.solralix.tiger;

import android.widget.ListView;

import com.solralix.tiger.chatroom.plugin.ChatInputBar;

final class ZiPaiMessageTranscriptListener implements ChatInputBar.PanelVisibilityListener{

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageTranscriptListener(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hide() {
        if(activity.messageList !=null){
            activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    @Override
    public void show() {
        if(activity.messageList !=null){
            activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }
}
