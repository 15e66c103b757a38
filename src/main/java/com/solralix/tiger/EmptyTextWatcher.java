/*
 * Implements every TextWatcher callback as a no-op, so attaching it to an editor never changes the
 * text or the activity's state.
 */
package com.solralix.tiger;

import android.text.Editable;
import android.text.TextWatcher;

final class EmptyTextWatcher implements TextWatcher {

	final NewTrendsActivity activity;

	EmptyTextWatcher(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
