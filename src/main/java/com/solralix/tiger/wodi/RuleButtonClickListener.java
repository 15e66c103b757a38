/*
 * Opens the rules screen from the player list by starting WodiRuleActivity with an explicit intent
 * that carries no extras.
 */
package com.solralix.tiger.wodi;

import android.content.Intent;
import android.view.View;

/**
 * Listener for rule button click.
 */
final class RuleButtonClickListener implements View.OnClickListener {

	private final WodiPlayerListActivity activity;

	RuleButtonClickListener(WodiPlayerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent rule = new Intent(activity, WodiRuleActivity.class);
		activity.startActivity(rule);
	}
}
