/*
 * Each tap opens the held chat through the app's music player. When the chat's click flag is still
 * 0, the tap also flips it to 1 and refreshes the adapter, so later taps skip the redraw.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.wodi.entity.WodiChat;

final class ChatTapListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final WodiChat chat;

    ChatTapListener(ChatAdapter adapter, WodiChat chat) {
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
