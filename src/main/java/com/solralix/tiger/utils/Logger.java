/*
 * Static flags read elsewhere in the app, and debug, info and error wrappers around
 * android.util.Log that write nothing unless enabled is true.
 */
package com.solralix.tiger.utils;

import android.util.Log;

/**
 * Debug log switch of the app; the feedback screen's "debug"/"debugoff" commands turn it on and off.
 */
public final class Logger {
	/** Whether debug output is written. */
	public static boolean enabled = false;
	/** Shows the hidden test login on the login screen. */
	public static boolean isShowLog = false;
	/** Set by the feedback screen's "sixin"/"nosixin" commands. */
	public static boolean verbose = false;
	/** With enabled, incoming pushes are dropped untaken. */
	public static boolean UN_TAKE = false;

	public static void debug(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null", so a null argument is
			// still logged.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
