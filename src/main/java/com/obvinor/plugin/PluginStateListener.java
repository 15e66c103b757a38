/*
 * Contract for checking a plugin's state and reacting to it; the code that checkState returns is
 * the one showState expects back.
 */
package com.obvinor.plugin;

import com.solralix.tiger.entity.PluginInfo;

/**
 * 插件状态监听器
 *
 */
public interface PluginStateListener {
	
	int checkState(PluginInfo info);
	
	void showState(int state, PluginInfo info);
}
