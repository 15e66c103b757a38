/*
 * Click handler for a game card's bottom area that starts TheRankListActivity for the game
 * captured when the card was bound.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.TheRankListActivity;
import com.solralix.tiger.entity.HotGame;

final class HotGameRankClickListener implements View.OnClickListener {
	final HotGameAdapter outer;
	final HotGame game;
	HotGameRankClickListener(HotGameAdapter outer, HotGame game) {
		super();
		this.outer = outer;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(outer.context, TheRankListActivity.class);
		// The started screen receives the game only through these two keyed extras, appid and
		// openurl.
		intent.putExtra("appid", game.appid);
		intent.putExtra("openurl", game.openurl);
		outer.context.startActivity(intent);
	}
}
