/*
 * Plugin grid click handler for TheGodMainActivity that chooses a destination from the clicked
 * PluginInfo. Appid -13 opens a game screen chosen by a stored preference. Every other appid goes
 * through ActivityRouter with the value 1 and a GodUser built from godUid and the title bar's
 * current text.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.chatroom.plugin.ActivityRouter;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.remote.entity.GodUser;

final class PluginItemClickListener implements AdapterView.OnItemClickListener {
    final TheGodMainActivity activity;

    PluginItemClickListener(TheGodMainActivity theGodMainActivity) {
        activity = theGodMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PluginInfo info = (PluginInfo) adapterView.getAdapter().getItem(position);
        if (info.appid == -13) {
            // The showtab preference defaults to 1 when absent, and 1 opens TabHtmlGameActivity
            // with fromPage 2 and godUid as huid. Any other stored value opens MetGameActivity
            // with a fixed title string, 2 and godUid.
            if (new SharedPreferencesHelper(activity).getInt("showtab", 1) == 1) {
                Intent intent = new Intent(activity, TabHtmlGameActivity.class);
                intent.putExtra("fromPage", 2);
                intent.putExtra("huid", activity.godUid);
                activity.startActivity(intent);
            } else {
                MetGameActivity.start(activity, "\u6e38\u620f", 2, activity.godUid);
            }
        } else if (activity.selfUid == activity.godUid) {
            GodUser user = new GodUser(activity.godUid, activity.titleBar.getTitleView().getText().toString(), "");
            user.from = 3;
            new ActivityRouter(activity, user, info.appid, 1);
        } else {
            GodUser user = new GodUser(activity.godUid, activity.titleBar.getTitleView().getText().toString(), "");
            user.from = 1;
            user.info = activity.godUid;
            new ActivityRouter(activity, user, info.appid, 1);
        }
    }
}
