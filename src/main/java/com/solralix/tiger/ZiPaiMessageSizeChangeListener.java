/*
 * Sets the message list's transcript mode from the chat layout's new width and height. A zero
 * height, a missing list or a gap of 200 or less leaves the mode unchanged.
 */
package com.solralix.tiger;

import android.widget.ListView;

import com.solralix.widget.ChatLayout;

final class ZiPaiMessageSizeChangeListener implements ChatLayout.OnSizeChangedListener{
    private final ZiPaiMessageActivity activity;

    ZiPaiMessageSizeChangeListener(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sizeChanged(int w, int h) {
        if (h != 0) {
            // For example, w 1080 and h 1700 differ by 620, and since w < h this selects
            // always-scroll.
            if (Math.abs(w - h) > 200) {
                if (activity.messageList != null) {
                    if (w < h) {
                        activity.messageList
                        .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }else {
                        activity.messageList
                        .setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                }
            }

        }
    }
}
