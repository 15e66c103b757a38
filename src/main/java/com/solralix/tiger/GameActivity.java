/*
 * Holds the game page address. startGame opens it in Html5Game, passing aid as a string along with
 * the fixed arguments 1 and 0; callers set aid on the field first.
 */
package com.solralix.tiger;

import android.app.Activity;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.AttendActivity;

/**
 * Starts the game of a game event: its page opens in the HTML5 game screen with the event id.
 */
final class GameActivity {
	long aid;
	private final String gameUrl;

	GameActivity(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	void startGame(Activity from, AttendActivity activity) {
		Html5Game.launch(from, gameUrl, String.valueOf(aid), 1, 0);
	}
}
