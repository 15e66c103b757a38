/*
 * Plugin item click handler for TheGodMainActivity that opens any clicked PluginInfo through
 * ActivityRouter with the value 1. It passes a GodUser built from godUid, the title bar's current
 * text and an empty string. Unlike PluginItemClickListener, it has no appid special case and does
 * not assign from or info.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.plugin.ActivityRouter;
import com.solralix.tiger.entity.PluginInfo;
import com.obvinor.remote.entity.GodUser;

final class SimplePluginClickListener implements AdapterView.OnItemClickListener {
    final TheGodMainActivity activity;

    SimplePluginClickListener(TheGodMainActivity theGodMainActivity) {
        activity = theGodMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PluginInfo info = (PluginInfo) adapterView.getAdapter().getItem(position);
        GodUser user = new GodUser(activity.godUid, activity.titleBar.getTitleView().getText().toString(), "");
        new ActivityRouter(activity, user, info.appid, 1);
    }
}
