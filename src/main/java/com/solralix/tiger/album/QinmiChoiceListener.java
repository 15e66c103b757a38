/*
 * Applies the qinmi value chosen in a list dialog to EditAlbumActivity.
 */
package com.solralix.tiger.album;

import android.content.DialogInterface;

import com.solralix.tiger.R;

final class QinmiChoiceListener implements DialogInterface.OnClickListener {
	
	final EditAlbumActivity activity;
	
	QinmiChoiceListener(EditAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int pos) {
		// The clicked index picks an entry of privacyOptions that must parse as an int, or
		// parseInt throws. The number is stored and shown through the qinmi_limen format string.
		activity.privacyLevel = Integer.parseInt(activity.privacyOptions[pos]);
		activity.privacyText.setText(activity.getString(R.string.qinmi_limen, activity.privacyLevel));
	}
}
