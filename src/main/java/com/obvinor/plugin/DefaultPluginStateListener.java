/*
 * Works out whether a plugin app is missing, older than required or current by comparing the
 * installed package's versionCode with the version in a PluginInfo. It then reacts to that state
 * with a toast and an update dialog. The code returned by checkState is what a caller passes back
 * into showState, and both methods use the Activity given at construction.
 */
package com.obvinor.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.UpdateDialog;

/**
 * 默认插件运行状态
 *
 */
public final class DefaultPluginStateListener implements PluginStateListener {
	
	private Activity activity;
	
	public DefaultPluginStateListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final int checkState(PluginInfo pluginInfo) {
		// State codes: -1 for null info, 0 when the package is not installed, 100 when the
		// installed version is at least the required one, and 50 when it is older. For example,
		// installed 3 and required 5 gives 50.
		int state = 0;
		if (pluginInfo == null) {
			return -1;
		}
		PackageInfo packageInfo = PluginLauncher.getPackageInfo(activity, pluginInfo.apppackage);
		if (packageInfo == null) {
			state = 0;
		} else if (packageInfo.versionCode>=pluginInfo.version) {
			state = 100;
		} else if (packageInfo.versionCode<pluginInfo.version){
			state = 50;
		}
		return state;
	}

	@Override
	public final void showState(int state, PluginInfo pluginInfo) {
		if (pluginInfo == null) {
			AppUtils.showToast(activity, "无法获取插件信息！", Toast.LENGTH_SHORT);
			return;
		}
		// Any state other than 50, including 0 and 100, gets the download-and-install message.
		String message = "正在下载安装" + pluginInfo.name + "...";
		if (state == 50) {
			message = pluginInfo.name + "有了新版，正在更新...";
		}
		
		// The event is recorded before the URL is checked, so it is counted even when no dialog
		// opens.
		EventTracker.track("plgdown");
		
		if (pluginInfo.newurl != null && !pluginInfo.newurl.equals("")) {
			new UpdateDialog(activity, pluginInfo.newurl).show();
		} else {
			// An empty or null newurl replaces the progress message, so the toast reports the link
			// failure instead.
			message = "解析下载链接失败！";
		}
		AppUtils.showToast(activity, message, Toast.LENGTH_SHORT);
	}

}
