/*
 * Shows the remaining character count in wordsLeftText. String.valueOf keeps setText from reading
 * the int as a resource ID.
 */
package com.solralix.tiger;

import com.solralix.ui.view.LimitLengthEditText;

final class CreateMyNestLimitListener implements LimitLengthEditText.LengthListener {

	final CreateMyNestActivity activity;
	CreateMyNestLimitListener( CreateMyNestActivity activity ){
		this.activity = activity;
	}

	@Override
	public void onRemainingChanged(int remaining) {
		activity.wordsLeftText.setText(String.valueOf(remaining));
	}

}
