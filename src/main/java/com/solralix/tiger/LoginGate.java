/*
 * Static login gate. It stores a click action in a shared static field, then either opens
 * LoginActivity for an unregistered account or runs the action at once and clears it.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class LoginGate {
    /**
     * This field is shared by all callers, so a later call overwrites any action still pending
     * from an earlier one.
     */
    public static View.OnClickListener pendingClickListener;

    public LoginGate() {
        super();
    }

    // Unregistered users are sent to the login screen; the listener stays pending for later.
    public static void openLoginOrRun(Activity activity, View.OnClickListener l, int fromInstance) {
        LoginGate.pendingClickListener = l;
        if(SolraLixTigerApp.getInstance().adminInfo.getHasRegist() == 0) {
            Intent openLogin = new Intent(activity, LoginActivity.class);
            openLogin.putExtra("fromActivity", fromInstance);
            activity.startActivity(openLogin);
        }
        else if(LoginGate.pendingClickListener != null) {
            // The listener is invoked with a null view, so listeners passed here must not rely on
            // their view argument.
            LoginGate.pendingClickListener.onClick(null);
            LoginGate.pendingClickListener = null;
        }
    }
}
