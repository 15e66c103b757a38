/*
 * Launches the HTML5 game of a HomeLine entry when the play button is tapped, choosing the launch
 * arguments from the entry's game action.
 */
package com.solralix.widget.bbmainpagewidget;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.HomeLine;

final class HomeLineGameClickListener implements View.OnClickListener {
	
	final HomeLineTopTrendsLayout layout;
	final HomeLine line;
	
	HomeLineGameClickListener(HomeLineTopTrendsLayout layout, HomeLine line) {
		this.layout = layout;
		this.line = line;
	}

	@Override
	public final void onClick(View v) {
		// Action 0 launches with an empty uid string and mode 3, and action 1 passes the entry's
		// uid as text with mode 1. Other actions do nothing, and line.other must be non-null.
		if (line.other.getAction() == 0) { // 挑战ta
			Html5Game.launch((Activity) layout.getContext(), line.other.getNewurl(), "", 3, line.other.getAppid());
		} else if (line.other.getAction() == 1) { //为ta玩
			Html5Game.launch((Activity) layout.getContext(), line.other.getNewurl(), "" + line.uid, 1, line.other.getAppid());
		}
	}
	
}
