/*
 * On click, ends the chat through the activity's exitChat, whatever view was clicked.
 */
package com.solralix.tiger;

import android.view.View;

final class ZiPaiMessageClickListener implements View.OnClickListener {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageClickListener(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.exitChat();
    }
}
