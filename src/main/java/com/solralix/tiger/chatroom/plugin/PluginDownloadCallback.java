/*
 * Runs after PluginLauncher fetched plugin data it had no local record for. It ignores the list
 * and only shows a short toast asking the user to tap again and retry the launch.
 */
package com.solralix.tiger.chatroom.plugin;

import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;

final class PluginDownloadCallback implements PluginLoadTask.PluginsLoadedCallback {

    final PluginLauncher launcher;

    PluginDownloadCallback(PluginLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onPluginsLoaded(ArrayList<PluginInfo> list) {
        AppUtils.showToast(SolraLixTigerApp.getInstance(), "游戏信息已下载，点击继续", Toast.LENGTH_SHORT);
    }
}
