/*
 * Broadcast receiver for TheGodMainActivity that turns the total extra of the back-activity action
 * into an unread badge on the title bar. The action is compared case-insensitively, and other
 * actions are ignored.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class UnreadCountReceiver extends BroadcastReceiver {
    final TheGodMainActivity activity;

    UnreadCountReceiver(TheGodMainActivity theGodMainActivity) {
        activity = theGodMainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.solralix.tiger.action.back.activity")) {
            int recommends = intent.getIntExtra("total", 0);
            // Counts above 9 switch to the "more" background. For example, 12 gets the more
            // drawable and 7 the less one.
            if (recommends > 9) {
                activity.titleBar.getUnreadView().setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
            } else {
                activity.titleBar.getUnreadView().setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
            }
            // A positive count shows the badge with its text capped at "99+": 150 shows "99+" and
            // 42 shows "42". A zero, missing or negative total hides the badge.
            if (recommends > 0) {
                activity.titleBar.getUnreadView().setVisibility(View.VISIBLE);
                activity.titleBar.getUnreadView().setText(recommends > 99 ? "99+" : String.valueOf(recommends));
                return;
            }
            activity.titleBar.getUnreadView().setVisibility(View.GONE);
        }
    }
}
