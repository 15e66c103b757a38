/*
 * Click handler for a VipTipAdapter row's button that starts MainChargeActivity from the adapter's
 * context.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.MainChargeActivity;

final class VipChargeClickListener implements View.OnClickListener {
	final VipTipAdapter outer;
	VipChargeClickListener(VipTipAdapter outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(outer.context, MainChargeActivity.class);
		// Keeps the charge screen out of the recent-apps list.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		outer.context.startActivity(intent);
	}

}
