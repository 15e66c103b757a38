/*
 * Dialog button handler that calls connectIm on the application singleton when its push selection
 * equals 1; for any other selection the click does nothing.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class ConfirmLogoutListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;

    ConfirmLogoutListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (SolraLixTigerApp.getInstance().getPushSelect() == 1) {
            SolraLixTigerApp.getInstance().connectIm();
        }
    }
}
