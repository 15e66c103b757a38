/*
 * The earlier handler is captured once, at the first getAppExceptionHandler call, so a default
 * handler installed after that point is not chained. When no default handler existed then, an
 * uncaught exception is only logged.
 */
package com.obvinor.beibei.crashmange;

import android.util.Log;

/**
 * The handler CrashManagerConstants.registerHandler installs: it logs an uncaught exception with
 * the device facts, then passes it on to the handler that was installed before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private static AppException handler;

	private final Thread.UncaughtExceptionHandler previous;

	private AppException(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static synchronized AppException getAppExceptionHandler() {
		if (handler == null) {
			handler = new AppException(Thread.getDefaultUncaughtExceptionHandler());
		}
		return handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppException", CrashManagerConstants.PHONE_MANUFACTURER + " " + CrashManagerConstants.PHONE_MODEL
				+ " android " + CrashManagerConstants.ANDROID_VERSION + " app " + CrashManagerConstants.APP_VERSION, ex);
		// Forwarding lets the platform's own crash handling, such as ending the process, still
		// happen after the log line.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
