/*
 * Reports on network connectivity. isNetworkConnected scans every network the ConnectivityManager
 * lists. getNetworkType describes the active network: "none" when there is none, the platform type
 * name for non-mobile networks, and "2g" or "3g" for mobile ones based on the telephony network
 * type. isWifi and is2G compare that string through a single instance that is created on first use
 * and bound to the application.
 */
package com.solralix.tiger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solralix.tiger.SolraLixTigerApp;

public final class NetworkHelper {
    /**
     * Created by the first getInstance call without any locking, and reused after that.
     */
    private static NetworkHelper instance;
    private Context context;

    private NetworkHelper(Context context) {
        this.context = context;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] info = conn.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // One network in CONNECTED state is enough. A null manager or a null array
                    // gives false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifi() {
        String networkType = getInstance().getNetworkType();
        // Either spelling is accepted in any case, so "WIFI" counts.
        return networkType.equalsIgnoreCase("wifi") || networkType.equalsIgnoreCase("wi-fi");
    }

    public static boolean is2G() {
        return getInstance().getNetworkType().equalsIgnoreCase("2g");
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper(SolraLixTigerApp.getInstance());
        }
        return instance;
    }

    public final String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() == null) {
            // With no active network the result is "none" rather than null.
            return "none";
        }
        String type = manager.getActiveNetworkInfo().getTypeName();
        // Non-mobile type names, such as "WIFI", are returned unchanged, and a null name is
        // returned as null.
        if (type == null || !type.equalsIgnoreCase("mobile")) {
            return type;
        }
        // GPRS, EDGE, CDMA and 1xRTT count as 2G; every other mobile type as 3G.
        switch (((TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            default:
                return "3g";
        }
    }
}
