/*
 * Records analytic events by writing the event name to the debug log under the Analytic tag.
 */
package com.solralix.tiger.analytics;

import com.solralix.tiger.utils.Logger;

public class Analytic {

	private static final String LOGTAG = "Analytic";
	
	
	public static void onAnalyticEvent(final String ev) {
		Logger.debug(LOGTAG, "ev:" + ev);
	}

	public static void onAnalyticEvent(final String ev, final String label) {
	}
}
