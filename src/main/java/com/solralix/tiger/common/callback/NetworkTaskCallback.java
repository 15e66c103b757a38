/*
 * Listener with two events: a start, and a finish that carries the result.
 */
package com.solralix.tiger.common.callback;

/**
 * Start and end of a network task; onTaskFinished gets the parsed response, or null on failure.
 */
public interface NetworkTaskCallback {
	void onTaskStart();

	void onTaskFinished(Object result);
}
