/*
 * A bound service that lets other processes ask, through the RemoteSSO binder interface, for this
 * app's package name and the class name of its login activity.
 */
package com.obvinor.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MoiSSOActivity;

public class MoiRemoteSSOService extends Service {

	/**
	 * A single binder instance is created per service object and is returned to every client that
	 * binds.
	 */
	private IBinder binder = new SSOBinder();
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	private final class SSOBinder extends RemoteSSO.RemoteSSOStub{

		@Override
		public String getPackageName3() throws RemoteException {
			return SolraLixTigerApp.getInstance().getPackageName();
		}

		@Override
		public String getLoginActivityName() throws RemoteException {
			return MoiSSOActivity.class.getName();
		}
		
	}

}
