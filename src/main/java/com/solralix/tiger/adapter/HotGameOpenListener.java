/*
 * Click handler for a game card's top area. It launches the game's openurl through Html5Game with
 * its appid, and casts the owning adapter's context to Activity, so that context must be an
 * Activity.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HotGame;

final class HotGameOpenListener implements View.OnClickListener {
	final HotGameAdapter outer;
	final HotGame game;
	HotGameOpenListener(HotGameAdapter outer, HotGame game) {
		super();
		this.outer = outer;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		Html5Game.launch((Activity)outer.context, game.openurl, "",3,game.appid);
	}

}
