/*
 * Click handler that launches the HTML5 game screen from the rank adapter's activity with its
 * rankName and rankType, passing the bound model's uid as a string.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.NewTrendsModel;

final class TrendsGameClickListener implements View.OnClickListener {
	
	final GameRankAdapter holder;

	final NewTrendsModel trendsModel;

	TrendsGameClickListener(GameRankAdapter h, NewTrendsModel model) {
		holder = h;
		trendsModel = model;
	}

	@Override
	public final void onClick(View v) {
		Html5Game.launch(holder.activity, holder.rankName, trendsModel.uid+"", 1, holder.rankType);
	}
	
}
