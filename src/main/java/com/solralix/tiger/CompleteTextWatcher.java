/*
 * Rechecks the nickname length as the user types. Only edits that insert characters (count > 0)
 * run checkNickLength on the trimmed text, so deletions are not checked. The before- and
 * after-change hooks do nothing.
 */
package com.solralix.tiger;

import android.text.Editable;
import android.text.TextWatcher;

final class CompleteTextWatcher implements TextWatcher {

	final CompleteActivity activity;

	CompleteTextWatcher( CompleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (count > 0) {
			String name = s.toString().trim();
			CompleteActivity.checkNickLength(name, activity.nickInput);

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
