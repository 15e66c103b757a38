/*
 * Runs the same game launch as the play-button listener, but is set on the whole game area of
 * HomeLineTopTrendsLayout. A tap anywhere on the card starts the game.
 */
package com.solralix.widget.bbmainpagewidget;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HomeLine;

final class HomeLineTrendsGameClickListener implements View.OnClickListener {
	
	final HomeLineTopTrendsLayout layout;
	final HomeLine line;
	
	HomeLineTrendsGameClickListener(HomeLineTopTrendsLayout layout, HomeLine line) {
		this.layout = layout;
		this.line = line;
	}

	@Override
	public final void onClick(View v) {
		// The layout sets this listener only when line.other is non-null. The context must be an
		// Activity for the cast to succeed.
		if (line.other.getAction() == 0) { // 挑战ta
			Html5Game.launch((Activity) layout.getContext(), line.other.getNewurl(), "", 3, line.other.getAppid());
		} else if (line.other.getAction() == 1) { //为ta玩
			Html5Game.launch((Activity) layout.getContext(), line.other.getNewurl(), "" + line.uid, 1, line.other.getAppid());
		}
	}
	
}
