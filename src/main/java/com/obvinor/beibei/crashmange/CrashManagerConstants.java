/*
 * Captures device and app details into static fields once a Context is available, and installs the
 * process-wide uncaught-exception handler. loadFromContext fills in the OS version, model,
 * manufacturer, version code and package. It then picks a device identifier through a chain of
 * fallbacks and reads a channel from manifest metadata. Other classes read these fields directly,
 * so they stay null, or keep the initial channel, until loadFromContext has run.
 */
package com.obvinor.beibei.crashmange;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solralix.tiger.analytics.Analytic;
import com.solralix.tiger.utils.AppUtils;

import java.util.UUID;

public class CrashManagerConstants {

	public static String APP_VERSION = null;
	public static String APP_PACKAGE = null;
	public static String ANDROID_VERSION = null;
	public static String PHONE_MODEL = null;
	public static String PHONE_MANUFACTURER = null;
	public static String PHONE_IMSI = null;
	public static  String PACKAGENAME = "BA_248";

	public static void loadFromContext(Context context) {

		ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
		PHONE_MODEL = android.os.Build.MODEL;
		PHONE_MANUFACTURER = android.os.Build.MANUFACTURER;
		/* Get app version */
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			// versionCode is an int, and appending "" stores its decimal text, so 12 becomes "12".
			APP_VERSION = pi.versionCode + "";
			APP_PACKAGE = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		PHONE_IMSI = telManager.getSubscriberId();

		// Each fallback replaces the value when it is missing or shorter than five characters. The
		// last step, a 36-character random UUID, always passes that test, so PHONE_IMSI always
		// ends up non-empty.
		if (PHONE_IMSI == null || PHONE_IMSI.length() < 5) {
			PHONE_IMSI = telManager.getDeviceId();
		}

		if (TextUtils.isEmpty(PHONE_IMSI) || PHONE_IMSI.length() < 5) {
			PHONE_IMSI = AppUtils.getMacAddress(context);
		}
		
		if (TextUtils.isEmpty(PHONE_IMSI) || PHONE_IMSI.length() < 5) {
			PHONE_IMSI = UUID.randomUUID().toString();
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			// Without a metadata bundle this line throws; the exception is caught below and
			// PACKAGENAME keeps its previous value.
			PACKAGENAME = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			Analytic.onAnalyticEvent("metafail", e.getClass().getName());
			e.printStackTrace();
		}
	}

	/**
	 * Register handlers for exception
	 */
	public static void registerHandler() {
		// Register default exceptions handler

		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());
	}
}
