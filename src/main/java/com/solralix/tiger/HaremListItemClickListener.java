/*
 * Opens the chat group for a tapped row of the harem list.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class HaremListItemClickListener implements AdapterView.OnItemClickListener {

    final HaremListActivity activity;

    HaremListItemClickListener(HaremListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted: with one
        // header, position 3 maps to adapter item 2.
        ChatGroupBean bean = (ChatGroupBean) activity.adapter.getItem(position
                - activity.listView.getHeaderViewsCount());
        HaremListActivity.openChatGroup(activity, bean);
    }
}
