/*
 * Completes PluginLauncher's bind handshake. Once the service connects, it reads the package and
 * activity name from the remote, stores them in PluginLauncher's static fields, and immediately
 * launches the plugin with the launcher's activity and requestCode.
 */
package com.obvinor.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;
import com.obvinor.remote.entity.GodUser;

final class PluginConnection implements ServiceConnection {
	
	final PluginLauncher launcher;
	
	final GodUser user;
	
	PluginConnection (PluginLauncher launcher, GodUser user) {
		this.launcher = launcher;
		this.user = user;
	}
	
	public final void onServiceConnected(ComponentName name, IBinder service) {
		IPluginRemote activityManager = IPluginRemote.PluginRemoteStub.asInterface(service);
		try {
			// Both statics must be set first, because launchPlugin builds its explicit intent from
			// them.
			PluginLauncher.pluginPackage = activityManager.getPackageName2();
			PluginLauncher.pluginClass = activityManager.getActivityName();
			// launchPlugin unbinds this connection itself, but only when the activity resolves;
			// otherwise the binding stays.
			if (!launcher.launchPlugin(launcher.activity, launcher.requestCode, user)) {
				AppUtils.showToast(launcher.activity, "启动插件失败！", Toast.LENGTH_SHORT);
			}
		} catch (RemoteException e) {
			// A RemoteException, such as the service process dying, is only logged and no toast is
			// shown.
			e.printStackTrace();
		}
	}
	
	public final void onServiceDisconnected(ComponentName name) {
	}
}
