/*
 * Handler that drives SplashActivity's exit. Message 1 routes the user and finishes the splash:
 * users with hasregist 1 go to the main screen, at tab 1 when the splash came from a notification,
 * and all others go to PlazaActivity. Message 99 hands the splash's current intent to
 * SplashActivity.handleIntent. Any other what value is ignored.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
                if (activity.fromNotify) {
                    MainFragmentActivity.launchAtTab(activity, 1);
                } else {
                    MainFragmentActivity.launch(activity);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, PlazaActivity.class);
                // Clearing the top reuses any existing plaza in the stack rather than duplicating it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            activity.finish();
        } else if (msg.what == 99) {
            SplashActivity.handleIntent(activity, activity.getIntent());
        }
    }
}
