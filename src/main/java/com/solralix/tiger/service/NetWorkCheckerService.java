/*
 * Checks connectivity on the IntentService worker thread. It shows a short toast when the network
 * looks usable but neither the app's own host nor baidu.com answers. ToastHandler is created in
 * onCreate on the main thread, so the toast appears there even though the worker thread sends the
 * message.
 */
package com.solralix.tiger.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solralix.tiger.api.SyncHttpClient;
import com.solralix.tiger.utils.AppUtils;

public class NetWorkCheckerService extends IntentService {
	private static final String TAG = NetWorkCheckerService.class.getSimpleName();
	private ToastHandler handler;

	public NetWorkCheckerService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new ToastHandler();
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.w(TAG, "----------------onHandleIntent-------------");
		boolean ok = false;
		ConnectivityManager conMan = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		NetworkInfo mobInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 获取WiFi的网络信息
		boolean isMobileOk = (mobInfo != null ? true : false);
		if (netInfo != null) {
			Log.d(TAG ,"network state: available=" + netInfo.isAvailable()
					+ " connected/connecting=" + netInfo.isConnectedOrConnecting());
			// check available and connected
			ok = netInfo.isAvailable() && netInfo.isConnectedOrConnecting() && isMobileOk;
		}
		if (ok) { // network is ok, check own server and baidu
			// The host comes from the tiger.host system property, falling back to the given
			// default. A null response from SyncHttpClient counts as unreachable.
			boolean beibeiServer = (SyncHttpClient.get("http://" + System.getProperty("tiger.host", "api.server.example") + "/") != null) ? true : false;
			if (beibeiServer) {
				Log.w(TAG, "beibei server can attach!");
			} else {
				boolean baiduServer = (SyncHttpClient.get("http://www.baidu.com/") != null) ? true : false;
				if(baiduServer){
					Log.w(TAG, "baidu server can attach!");
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	/**
	 * Only message 1 is ever sent, but any message would show the toast.
	 */
	private final class ToastHandler extends Handler{

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getApplicationContext()!=null){
				AppUtils.showToast(getApplicationContext(), "当前使用网络不给力，请检查", Toast.LENGTH_SHORT);
			}
		}

	}
}
