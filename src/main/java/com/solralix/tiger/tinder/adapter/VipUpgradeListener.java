/*
 * Handler passed to the VIP upgrade confirm dialog. It ignores which button was pressed and opens
 * MainChargeActivity with the "buy" extra set to 0, reaching the activity through the click
 * listener's adapter.
 */
package com.solralix.tiger.tinder.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.solralix.tiger.MainChargeActivity;

final class VipUpgradeListener implements
                DialogInterface.OnClickListener {
	final CardPhotoClickListener listener;

	VipUpgradeListener(CardPhotoClickListener listener) {
		this.listener = listener;
	}

        @Override
          public final void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent(
            		  listener.adapter.activity, MainChargeActivity.class);
              intent.putExtra("buy", 0);
              listener.adapter.activity.startActivity(intent);
        }
    }
