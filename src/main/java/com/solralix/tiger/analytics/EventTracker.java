/*
 * Event tracking that only writes the event name to the debug log.
 */
package com.solralix.tiger.analytics;

import com.solralix.tiger.utils.Logger;

/**
 * 事件追踪
 */
public final class EventTracker {
	public static void track(String event) {
		Logger.debug("Analytic", "ev:" + event);
	}
}
