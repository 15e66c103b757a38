/*
 * Closes the trend dialog on click; the dialog's dismiss override also stops voice playback.
 */
package com.solralix.tiger.conch;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	DismissClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
