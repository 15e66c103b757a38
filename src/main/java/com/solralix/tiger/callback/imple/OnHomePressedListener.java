/*
 * Receives a short press and a long press of the Home key.
 */
package com.solralix.tiger.callback.imple;

public interface OnHomePressedListener {
	
	void onHomePressed();

	void onHomeLongPressed();
}
