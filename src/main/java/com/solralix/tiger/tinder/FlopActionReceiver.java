/*
 * Turns local broadcast actions into moves on the owning flop screen: the "flop.ok" action calls
 * swipeLeft, "flop.no" calls swipeRight, and any other action is ignored.
 */
package com.solralix.tiger.tinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlopActionReceiver extends BroadcastReceiver {
	final TinderFlopActivity activity;

	FlopActionReceiver(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.solralix.tiger.tinder.flop.ok")) {
			activity.swipeLeft();
		} else if (action.equals("com.solralix.tiger.tinder.flop.no")) {
			activity.swipeRight();
		}
	}
}
