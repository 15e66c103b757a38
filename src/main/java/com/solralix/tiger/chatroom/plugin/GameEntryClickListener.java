/*
 * Opens the full game list when the more button on the plugin panel's second page is clicked. A
 * stored "showtab" preference, read as 1 when unset, selects the tabbed HTML game screen, which
 * gets the page type and the user's info as extras; any other value opens MetGameActivity instead.
 * The panel's user must be set first.
 */
package com.solralix.tiger.chatroom.plugin;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.MetGameActivity;
import com.solralix.tiger.TabHtmlGameActivity;
import com.solralix.tiger.utils.SharedPreferencesHelper;

final class GameEntryClickListener implements View.OnClickListener {

    final PluginPanel panel;

    GameEntryClickListener(PluginPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferencesHelper store = new SharedPreferencesHelper(panel.activity);
        if (store.getInt("showtab", 1) == 1) {
            Intent intent = new Intent(panel.activity, TabHtmlGameActivity.class);
            intent.putExtra("fromPage", panel.fromPage);
            intent.putExtra("huid", panel.user.info);
            panel.activity.startActivity(intent);
        } else {
            MetGameActivity.start(panel.activity, "游戏", panel.fromPage, panel.user.info);
        }
    }
}
