/*
 * Holds the ChatActivity it was built with and forwards every click on its view to that activity's
 * exit routine.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class ChatBackClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatBackClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click exits the chat through exitChat. Nothing is reloaded.
        activity.exitChat();
    }
}
