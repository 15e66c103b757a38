/*
 * Opens OneGameBeginActivityDetail from the single-player detail screen. It passes the user id
 * plus the aid and gameid of the activity object held by OneGameSingleActivityDetail.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class OneGameSingleBeginClickListener implements View.OnClickListener {

	final OneGameSingleActivityDetail activity;

	OneGameSingleBeginClickListener(OneGameSingleActivityDetail activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(),
				OneGameBeginActivityDetail.class);
		intent.putExtra("uid", activity.muid);
		intent.putExtra("aid", activity.activity.getAid());
		intent.putExtra("gameid", activity.activity.getGameid());
		activity.startActivity(intent);
	}

}
