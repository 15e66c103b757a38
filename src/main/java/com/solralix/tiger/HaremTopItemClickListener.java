/*
 * Opens the chat group for a tapped row of the harem top list: the row's HaremActive is converted
 * to a ChatGroupBean and passed to openGroup.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.HaremActive;

final class HaremTopItemClickListener implements AdapterView.OnItemClickListener {

    final HaremTopActiveActivity activity;

    HaremTopItemClickListener(HaremTopActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to the ListView's own adapter, which for a list with headers
        // is the header-wrapping adapter, so no offset is subtracted here.
        HaremActive active = (HaremActive) activity.listView.getAdapter().getItem(position);
        ChatGroupBean bean = HaremTopActiveActivity.toChatGroupBean(active);
        HaremTopActiveActivity.openGroup(activity, bean);
    }
}
