/*
 * Receives the plugins loaded for a PluginPanel; a null result changes nothing. For pages other
 * than 2 and 3, the list is appended after any built-in entries and the grid adapter is reset to
 * the combined list. For pages 2 and 3, it updates a pager adapter only when it holds a grid view,
 * choosing by pageIndex 0 or 1.
 */
package com.solralix.tiger.chatroom.plugin;

import com.solralix.tiger.entity.PluginInfo;
import com.solralix.widget.MyGridView;

import java.util.ArrayList;

final class PluginListCallback implements PluginLoadTask.PluginsLoadedCallback {

    final PluginPanel panel;
    final MyGridView gridView;
    final int pageIndex;

    PluginListCallback(PluginPanel panel) {
        this.panel = panel;
        this.gridView = null;
        this.pageIndex = 0;
    }

    @Override
    public final void onPluginsLoaded(ArrayList<PluginInfo> plugins) {
        if (plugins != null) {
            if(panel.fromPage != 2 && panel.fromPage != 3){
                panel.plugins.addAll(plugins);
                panel.pluginAdapter.setPlugins(panel.plugins);
            }else {
                if (gridView != null) {
                    if (pageIndex == 0) {
                        panel.gameListAdapter.setPlugins(plugins);
                    } else if (pageIndex == 1) {
                        panel.moreAdapter.setPlugins(plugins);
                    }
                }
            }
        }
    }
}
