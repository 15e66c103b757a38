/*
 * Item click handler for TheGodMainActivity that takes the adapter's item at the clicked position
 * and hands it to openChatGroup. The adapter must hold ChatGroupBean items, or the cast throws.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class ChatGroupItemClickListener implements AdapterView.OnItemClickListener {
    final TheGodMainActivity activity;

    ChatGroupItemClickListener(TheGodMainActivity theGodMainActivity) {
        activity = theGodMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.openChatGroup((ChatGroupBean) adapterView.getAdapter().getItem(position));
    }
}
