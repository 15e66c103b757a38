/*
 * Broadcast receiver for TabBeiwoActivity that hides the title bar's new-topic indicator when the
 * zero-topic action arrives.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class TopicBadgeReceiver extends BroadcastReceiver {
    final TabBeiwoActivity activity;

    TopicBadgeReceiver(TabBeiwoActivity tabBeiwoActivity) {
        activity = tabBeiwoActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the zero-topic action reaches the hide call. The num-topic action, or any other
        // action, leaves the indicator as it is.
        if (!action.equals("com.solralix.tiger.num.topic.action") && action.equals("com.solralix.tiger.zero.topic.action")) {
            activity.titleBar.getNewTopicIndicator().setVisibility(View.GONE);
        }
    }
}
