/*
 * Closes the topic list screen when a broadcast's action matches, ignoring case, either the
 * register action or the login-end action. Any other action leaves the screen open.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TopicListFinishReceiver extends BroadcastReceiver {

    private final TopicListActivity activity;

    TopicListFinishReceiver(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(
                "com.solralix.tiger.receive.register")) {
            activity.finish();
        } else if (intent.getAction().equalsIgnoreCase(
                "com.solralix.tiger.receive.loginend")) {
            activity.finish();
        }
    }
}
