/*
 * Broadcast receiver that flips AlbumDetailActivity's overlay controls on each broadcast it
 * receives, whatever the intent holds.
 */
package com.solralix.tiger.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ToolbarToggleReceiver extends BroadcastReceiver {
    final AlbumDetailActivity activity;

    ToolbarToggleReceiver(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // closeButton's visibility is the only flag read: if it is visible, the bottom layout,
        // prev, next and close buttons are all hidden, otherwise all four are shown, so after any
        // broadcast the four share one visibility.
        if (this.activity.closeButton.getVisibility() == View.VISIBLE) {
            this.activity.bottomLayout.setVisibility(View.GONE);
            this.activity.preButton.setVisibility(View.GONE);
            this.activity.nextButton.setVisibility(View.GONE);
            this.activity.closeButton.setVisibility(View.GONE);
        } else {
            this.activity.closeButton.setVisibility(View.VISIBLE);
            this.activity.bottomLayout.setVisibility(View.VISIBLE);
            this.activity.preButton.setVisibility(View.VISIBLE);
            this.activity.nextButton.setVisibility(View.VISIBLE);
        }
    }
}
