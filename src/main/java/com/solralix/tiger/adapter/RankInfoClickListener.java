/*
 * Opens the clicked entry's user page via TheGodMainActivity.launch, using the owning adapter's
 * activity and the uid of the RankInfo captured at bind time.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.RankInfo;

final class RankInfoClickListener implements View.OnClickListener {
	final RankInfoAdapter adapter;
	final RankInfo info;
	RankInfoClickListener(RankInfoAdapter adapter, RankInfo info) {
		this.adapter = adapter;
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		TheGodMainActivity.launch(adapter.activity, info.uid);
	}
}
