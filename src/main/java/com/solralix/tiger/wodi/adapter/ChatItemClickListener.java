/*
 * Click handler bound to one chat item; a tap passes that item's WodiChat back to the owning
 * ChatAdapter's resendChat.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.View;

import com.solralix.tiger.wodi.entity.WodiChat;

final class ChatItemClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final WodiChat chat;

    ChatItemClickListener(ChatAdapter adapter, WodiChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.resendChat(this.chat);
    }
}
