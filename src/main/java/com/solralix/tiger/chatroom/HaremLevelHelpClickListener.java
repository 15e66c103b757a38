/*
 * Click handler on the level info screen that opens the level help screen, passing along the
 * current group id as "qid".
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;

final class HaremLevelHelpClickListener implements View.OnClickListener {

	final HaremLevelInfoActivity activity;

	HaremLevelHelpClickListener(HaremLevelInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent help = new Intent(activity, ActivityHaremLevelHelp.class);
		help.putExtra("qid", activity.qid);
		activity.startActivity(help);
	}

}
