/*
 * Handles avatar taps in the flower ranking by opening TheGodMainActivity for the sender, using
 * the ranking adapter's activity and stored user id.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.FlowerBean;

final class FlowerUserClickListener implements View.OnClickListener {

	final FlowerBean flower;
	private final FlowerRankAdapter outer;

	FlowerUserClickListener(FlowerRankAdapter outer, FlowerBean flower) {
		this.outer = outer;
		this.flower = flower;
	}

	@Override
	public void onClick(View v) {
		// Senders whose gender is not 2 ignore the tap.
		if (flower.getGender() == 2) {
			// When the sender's uid equals the adapter's user id, launch opens the screen; any
			// other uid goes through an Intent carrying "guid" and a "flag" of 0.
			if (flower.getUid() == this.outer.mUserId) {
				TheGodMainActivity.launch(outer.activity, flower.getUid());
				return;
			}
			Intent intent = new Intent(outer.activity, TheGodMainActivity.class);
			intent.putExtra("guid", flower.getUid());
			intent.putExtra("flag", 0);
			outer.activity.startActivity(intent);
		}
	}
}
