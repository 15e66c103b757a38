/*
 * Forwards the date picked in the DatePickerDialog to onBirthdaySelected unchanged, so the month
 * is zero-based (January is 0), as the platform picker reports it.
 */
package com.solralix.tiger;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CompleteDateSetListener implements
	DatePickerDialog.OnDateSetListener {

	final CompleteActivity activity;
	CompleteDateSetListener( CompleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		CompleteActivity.onBirthdaySelected(activity, year, monthOfYear, dayOfMonth);
	}

}
