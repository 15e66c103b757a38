/*
 * A bound service that reports this app's package name and its SplashActivity class name through
 * IPluginRemote, so a client that binds can tell which activity to start. Every onBind returns the
 * same binder instance.
 */
package com.obvinor.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.SplashActivity;

public class MoiLauncherPlzazService extends Service {
	
	private IBinder binder = new PluginBinder();
	
	private final class PluginBinder extends IPluginRemote.PluginRemoteStub {

		@Override
		public final String getPackageName2() throws RemoteException {
			return SolraLixTigerApp.getInstance().getPackageName();
		}

		@Override
		public final String getActivityName() throws RemoteException {
			return SplashActivity.class.getName();
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
