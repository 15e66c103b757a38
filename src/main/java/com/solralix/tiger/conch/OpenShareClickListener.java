package com.solralix.tiger.conch;

import android.content.Intent;
import android.view.View;

/**
 * Opens the share screen from the trend dialog.
 */
final class OpenShareClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	OpenShareClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog.context, ShareBeikeActivity.class);
		// Starts the activity with the dialog's context and passes no extras.
		dialog.context.startActivity(intent);//打开分享接口
	}

}
