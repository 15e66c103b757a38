/*
 * Broadcast receiver that finishes MailRegActivity when the register or loginend action arrives.
 * It compares actions ignoring case and ignores any other action, just like LoginFinishReceiver.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MailRegFinishReceiver extends BroadcastReceiver {
    final MailRegActivity activity;

    MailRegFinishReceiver(MailRegActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.receive.register")) {
            this.activity.finish();
        }
        else if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.receive.loginend")) {
            this.activity.finish();
        }
    }
}
