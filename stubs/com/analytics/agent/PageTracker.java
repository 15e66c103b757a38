// Stand-in for an analytics agent (not served by any registry): page views are recorded nowhere.
package com.analytics.agent;

import android.content.Context;

public final class PageTracker {

	private PageTracker() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
