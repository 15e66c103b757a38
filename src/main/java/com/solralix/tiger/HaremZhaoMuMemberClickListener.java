/*
 * Opens the chat group for a tapped member row of the HaremZhaoMu list, converting the row's
 * GongZhaoMu with toChatGroupBean.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.GongZhaoMu;

final class HaremZhaoMuMemberClickListener implements AdapterView.OnItemClickListener {
    
    final HaremZhaoMuActivity activity;

    HaremZhaoMuMemberClickListener(HaremZhaoMuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GongZhaoMu gong = (GongZhaoMu) activity.listView.getAdapter().getItem(position);
        ChatGroupBean bean = HaremZhaoMuActivity.toChatGroupBean(gong);
        // When the conversion yields null, the tap does nothing.
        if (bean!= null) {
            HaremZhaoMuActivity.openGroup(activity, bean);
        }
    }

}
