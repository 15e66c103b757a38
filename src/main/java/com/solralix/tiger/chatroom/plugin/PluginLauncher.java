/*
 * Starts one plugin by id from its locally stored record. A record for the host app's own package
 * only shows a not-supported toast. Open type 1 asks the plugin state listener for the plugin's
 * state and binds it only at state 100, while type 2 opens it as an HTML5 game. A missing record
 * starts a background load whose completion only shows a toast. setUser must be called before
 * launchPlugin, because the user's uid and info are read without a null check.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;

public final class PluginLauncher {

    private Activity activity;
    private GodUser user;
    private PluginStateListener pluginManager;
    private int pluginId;
    private int pluginType;

    private com.obvinor.plugin.PluginLauncher gameLauncher;

    public PluginLauncher(Activity activity, int pluginid, int fromPage) {
        this.activity = activity;
        pluginManager = new DefaultPluginStateListener(activity);
        this.pluginId = pluginid;
        this.pluginType = fromPage;
    }

    public final void launchPlugin() {
        PluginInfo plugin = LocalDbManager.getInstance().loadPlugin(pluginId);

        GodUser userObj = this.user;
        if (plugin != null) {
            if (plugin.apppackage.equals("com.solralix.tiger")) {
                Toast.makeText(activity, "当前版本贝贝不支持该功能", Toast.LENGTH_SHORT).show();
                return;
            }
            if (1 == plugin.opentype) {
                // States 0 and 50 are handed back to the listener to display; any value other than
                // 0, 50 and 100 does nothing.
                int pluginState = pluginManager.checkState(plugin);
                switch (pluginState) {
                    case 0:
                        pluginManager.showState(0, plugin);
                        break;
                    case 50:
                        pluginManager.showState(50, plugin);
                        break;
                    case 100:
                        gameLauncher = new com.obvinor.plugin.PluginLauncher(activity, userObj);
                        gameLauncher.bindPlugin(plugin.appaction);
                }
            } else if (2 == plugin.opentype) {
                Html5Game.launch(activity, plugin.newurl, userObj.info + "", userObj.from, plugin.appid);
            }
        } else {
            AsyncTaskExecutor.executeOnPool(
                    new PluginLoadTask(pluginType, new PluginDownloadCallback(this)),
                    new Long[]{userObj.uid});
        }
    }

    public final void setUser(GodUser user) {
        this.user = user;
    }
}
