/*
 * Keeps the guide screen it was created for and finishes it when a broadcast with the finish-guide
 * action arrives; any other action is ignored.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the guide screen once a login or registration has finished elsewhere.
 */
final class FinishGuideReceiver extends BroadcastReceiver {
    final GuidePageActivity activity;

    FinishGuideReceiver(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.solralix.tiger.action.finish.guide.activity".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
