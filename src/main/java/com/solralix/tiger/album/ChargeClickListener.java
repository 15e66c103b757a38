/*
 * Handles the two buttons of a charge prompt in AlbumDetailActivity: ok opens MainChargeActivity,
 * cancel instead calls downloadCurrentImage on the activity, and clicks on any other view are
 * ignored.
 */
package com.solralix.tiger.album;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;

final class ChargeClickListener implements View.OnClickListener {
    final AlbumDetailActivity activity;

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ok) {
            Intent intent = new Intent(this.activity, MainChargeActivity.class);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.cancel) {
            this.activity.downloadCurrentImage();
        }
    }

    ChargeClickListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }
}
