/*
 * Stores the date picked in a DatePickerDialog on MyInformationActivity and writes it into
 * adminInfo.birth as text. It then refreshes the age and the constellation display.
 */
package com.solralix.tiger;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	final MyInformationActivity activity;

	BirthDateSetListener(MyInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.birthYear = year;
		activity.birthMonth = monthOfYear;
		activity.birthDay = dayOfMonth;
		// The picker's month is zero-based, so one is added. For example, year 2000, month 0 and
		// day 5 become "2000-1-5".
		activity.adminInfo.birth = activity.birthYear + "-"
				+ (activity.birthMonth + 1) + "-" + activity.birthDay;
		activity.updateAge();
		activity.showConstellation(monthOfYear, dayOfMonth);
	}

}
