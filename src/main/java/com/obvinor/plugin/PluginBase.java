/*
 * Contract for checking a plugin's install state and acting on that state.
 */
package com.obvinor.plugin;

import com.solralix.tiger.entity.PluginInfo;

public interface PluginBase {

    public int checkPlugin(PluginInfo plugin);

    public void installPlugin(int where, PluginInfo plugin);
}
