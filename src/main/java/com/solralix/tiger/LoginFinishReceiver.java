/*
 * Broadcast receiver that finishes LoginActivity when the register or the loginend action arrives.
 * Actions are compared ignoring case, and any other action is ignored.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginFinishReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginFinishReceiver(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is dereferenced directly, so every intent delivered here must carry an
        // action.
        if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.receive.register")) {
            this.activity.finish();
        }
        else if(intent.getAction().equalsIgnoreCase("com.solralix.tiger.receive.loginend")) {
            this.activity.finish();
        }
    }
}
