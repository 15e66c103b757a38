/*
 * Tap handler for one chat row. Each tap hands the chat to the app-wide music player's openItem.
 * Only the first tap, seen by a click flag still at 0, sets the flag to 1 and redraws the list.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.wodi.entity.WodiChat;

final class ChatTapCountListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final WodiChat chat;

    ChatTapCountListener(ChatAdapter adapter, WodiChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SolraLixTigerApp.getInstance().getMusicPlayer().openItem(this.chat);
        if (this.chat.getClick() == 0) {
            this.chat.setClick(1);
            this.adapter.notifyDataSetChanged();
        }
    }
}
