package com.solralix.tiger.Analytics;

import com.solralix.tiger.utils.dLog;

public class Analytic {

	private static final String LOGTAG = "Analytic";
	
	
	/**
	 * Only writes the event to the debug log; nothing else records it.
	 */
	public static void onAnalyticEvent(final String ev) {
		dLog.d(LOGTAG, "ev:" + ev);
	}

	/**
	 * Takes a label but does nothing with it.
	 */
	public static void onAnalyticEvent(final String ev, final String label) {
	}
}
