/*
 * Broadcast receiver tied to one AbouthehuiGirls activity: when a broadcast arrives whose action
 * matches the expected action string, compared case-insensitively, it makes that activity's
 * newImageView visible.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class AbouthehuiGirlsReceiver extends BroadcastReceiver{
	final AbouthehuiGirls activity;

	AbouthehuiGirlsReceiver(AbouthehuiGirls abouthehuiGirls) {
		activity = abouthehuiGirls;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.AbouthehuiGirls.receiver")){
			activity.newImageView.setVisibility(View.VISIBLE);
		}
	}
}
