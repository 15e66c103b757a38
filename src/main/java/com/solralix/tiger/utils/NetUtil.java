/*
 * Reports the connection type through a lazily created singleton bound to the application object.
 * getNetState returns "none" or the platform type name. For mobile it instead returns "2g" when
 * the telephony type is EDGE, GPRS, 1xRTT or CDMA, and "3g" for every other mobile type. isWifi,
 * is3G and is2G compare that string ignoring case, and isNetworkAvailable reports whether any
 * network is CONNECTED.
 */
package com.solralix.tiger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solralix.tiger.SolraLixTigerApp;

/**
 * 网络连接状态的管理
 */
public class NetUtil {
	private Context context;
	private static NetUtil instance;

	private NetUtil(Context context) {
		this.context = context;
	}

	public String getNetState() {
		String netType;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan.getActiveNetworkInfo() == null) {
			netType = "none";
		} else {
			netType = conMan.getActiveNetworkInfo().getTypeName();
			if (netType != null && netType.equalsIgnoreCase("mobile")) {
				TelephonyManager mTelephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int mNetworkType = mTelephonyMgr.getNetworkType();

				if (mNetworkType == TelephonyManager.NETWORK_TYPE_EDGE || mNetworkType == TelephonyManager.NETWORK_TYPE_GPRS || mNetworkType == TelephonyManager.NETWORK_TYPE_1xRTT || mNetworkType == TelephonyManager.NETWORK_TYPE_CDMA)
					netType = "2g";
				else {
					netType = "3g";
				}
			}
		}
		return netType;
	}
	
	public static boolean isWifi(Context ctx){
		String type = NetUtil.getInstance(ctx).getNetState();
		// Accepts both spellings of the Wi-Fi type name.
		return type.equalsIgnoreCase("wifi")||type.equalsIgnoreCase("wi-fi");
	}
	public static boolean is3G(Context ctx){
		String type = NetUtil.getInstance(ctx).getNetState();
		return type.equalsIgnoreCase("3g");
	}
	public static boolean is2G(Context ctx){
		String type = NetUtil.getInstance(ctx).getNetState();
		return type.equalsIgnoreCase("2g");
	}

	public static NetUtil getInstance(Context context) {
		if (instance == null) {
			// The argument is ignored and the application object is used, so the singleton does
			// not keep an Activity.
			instance = new NetUtil(SolraLixTigerApp.getInstance());
		}
		return instance;
	}

	/**
	 * Returns the raw type name, or empty when no network is active, without mapping mobile
	 * subtypes.
	 */
	public String getNetwork() {
		String mNetwork = "";
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			mNetwork = cwjManager.getActiveNetworkInfo().getTypeName();
		}
		return mNetwork;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
