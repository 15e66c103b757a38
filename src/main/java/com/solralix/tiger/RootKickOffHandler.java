/*
 * Extends LogoutHandler so that, after the base handler has processed a message, what == 501 on
 * the root screen also shows a fixed notice and title through checkAndPrompt.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.os.Message;

import com.solralix.xmpp.LogoutHandler;

final class RootKickOffHandler extends LogoutHandler {

    RootKickOffHandler(RootActivity rootactivity,
            Activity activity1) {
        super(activity1);
        activity = rootactivity;
    }

    final RootActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 501) {
            checkAndPrompt("您的账号在别的设备上登录，您被迫下线",
            "提示");
        }
    }

}
