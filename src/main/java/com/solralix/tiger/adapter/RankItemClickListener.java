/*
 * On click, opens a chat from the adapter's activity through ChatNavigator, using the ranked
 * entity's to value and uid.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.homekey.ChatNavigator;
import com.solralix.tiger.entity.RankEntity;

final class RankItemClickListener implements View.OnClickListener {
	final RankListAdapter adapter;
	final RankEntity entity;

	RankItemClickListener(RankListAdapter adapter, RankEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public final void onClick(View v) {
		ChatNavigator.navigate(adapter.activity, entity.getTo(), entity.getUid());
	}
}
