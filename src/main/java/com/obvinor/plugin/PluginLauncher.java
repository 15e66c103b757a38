/*
 * Starts a plugin activity in another app through a service handshake. bindPlugin sets requestCode
 * to 397 and binds to a service found by its action. PluginConnection then fills pluginPackage and
 * pluginClass and calls launchPlugin, which starts that activity for a result with user extras and
 * then unbinds. handleResult copies values from the result into the app's admin info, and
 * getPackageInfo is a standalone lookup of an installed package.
 */
package com.obvinor.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.GodUser;

public final class PluginLauncher {

	Activity activity;

	/**
	 * These statics are shared by all instances and keep the last connection's values; they stay
	 * empty until the first connection.
	 */
	static String pluginPackage = "";

	static String pluginClass = "";

	public PluginLauncher(Activity activity, GodUser guser) {
		this.activity = activity;
		connection = new PluginConnection(this, guser);
	}

	private ServiceConnection connection = null;

	/**
	 * Returns null when the package is not installed, after printing the stack trace.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo;
	}

	int requestCode;

	final boolean launchPlugin(Activity activity, int requestCode, GodUser user) {
		boolean result = false;
		Intent intent = new Intent();
		intent.setClassName(pluginPackage, pluginClass);
		intent.putExtra("user", SolraLixTigerApp.getInstance().adminInfo);
		intent.putExtra("guser", user);
		intent.putExtra("channel", CrashManagerConstants.PACKAGENAME);
		// When nothing resolves, this returns false without unbinding.
		if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
			try {
				activity.startActivityForResult(intent, requestCode);
				result = true;
			}catch (ActivityNotFoundException e) {
				result = false;
			}
			// Unbinding happens after either outcome of startActivityForResult, so the service is
			// not held once a launch has been tried.
			activity.getApplication().unbindService(connection);
		} 
		return result;
	}

	public static void handleResult(int resultState, Intent data) {
		// Acts only when resultState equals 397, the request code bindPlugin sets, and data is
		// present; any missing extra becomes 0.
		if (resultState == 397 && data != null) {
			int vcoinnow = data.getIntExtra("vcoinnow", 0);
			int hasqq = data.getIntExtra("hasqq", 0);
			int hassina = data.getIntExtra("hassina", 0);
			SolraLixTigerApp.getInstance().adminInfo.vcoinnow = vcoinnow;
			SolraLixTigerApp.getInstance().adminInfo.hasqq = hasqq;
			SolraLixTigerApp.getInstance().adminInfo.hassina = hassina;
		}
	}

	public final void bindPlugin(String action) {
		// This must be set before binding, because PluginConnection reads launcher.requestCode in
		// its callback.
		requestCode = 397;
		// An empty action short-circuits past bindService; both that case and a false return show
		// the failure toast.
		if (TextUtils.isEmpty(action) || !activity.getApplicationContext().bindService(serviceIntent(activity, action), connection, Context.BIND_AUTO_CREATE)) {
			AppUtils.showToast(activity, "启动插件失败！", Toast.LENGTH_SHORT);
		}
	}


	/**
	 * A service is bound by an explicit intent only (Android 5+): the one signed like this app that answers the action; with none
	 * installed the intent stays within this package, so bindService answers false instead of throwing.
	 */
	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		// The implicit action intent finds a candidate service, and only the first resolved match
		// is considered.
		android.content.pm.ResolveInfo info = context.getPackageManager().resolveService(new Intent(action), 0);
		if (info != null && context.getPackageManager().checkSignatures(context.getPackageName(), info.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
			intent.setPackage(info.serviceInfo.packageName).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
		}
		return intent;
	}
}
