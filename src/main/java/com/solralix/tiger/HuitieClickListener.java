/*
 * Click handler that first sends the zero-topic local broadcast, the action TopicBadgeReceiver
 * reacts to by hiding the new-topic indicator. It then opens HuitieActivity.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class HuitieClickListener implements View.OnClickListener {
    final TabBeiwoActivity activity;

    HuitieClickListener(TabBeiwoActivity tabBeiwoActivity) {
        activity = tabBeiwoActivity;
    }

    @Override
    public final void onClick(View v) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.solralix.tiger.zero.topic.action"));
        activity.startActivity(new Intent(activity, HuitieActivity.class));
    }
}
