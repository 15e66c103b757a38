/*
 * Shows the remaining character count in wordsLeftText. String.valueOf is needed because
 * setText(int) would take the number as a resource ID.
 */
package com.solralix.tiger;

import com.solralix.ui.view.LimitLengthEditText;

final class CreateHaremLimitListener implements LimitLengthEditText.LengthListener {
	final CreateHaremActivity activity;
	CreateHaremLimitListener( CreateHaremActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemainingChanged(int remaining) {
		activity.wordsLeftText.setText(String.valueOf(remaining));
	}

}
