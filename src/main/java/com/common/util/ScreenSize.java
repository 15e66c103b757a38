/*
 * Static holder of the display size, density and package name, all filled by init(Context). Until
 * init runs, the numbers are 0 and the strings are empty.
 */
package com.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solralix.tiger.api.ApiUrls;

/**
 * Screen figures of this device, set once by init() when the app starts, and the address that
 * relative picture and sound paths from the server are resolved against.
 */
public final class ScreenSize {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	/** "width*height" in pixels, as the server expects it. */
	public static String resolution = "";
	public static String packageName = "";
	/** Prefix of the server's relative media paths; follows the configured host. */
	public static String baseUrl = "http://" + ApiUrls.host + "/";

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// For example, 1080 by 1920 pixels gives "1080*1920".
		resolution = screenWidth + "*" + screenHeight;
		packageName = context.getPackageName();
	}
}
