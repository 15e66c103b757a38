package com.solralix.tiger.homekey;

/**
 * The interface NetworkTaskCallback is used to handle the infomation 
 * after finish the network task.
 */
public interface NetworkTaskCallback {
	/**
	 * Two completion forms: one with a result object, one without.
	 */
	void onDone(Object result);
	void onDone();
}
