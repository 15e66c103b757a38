/*
 * A tap on the author's head opens that user's page through TheGodMainActivity.launch with the
 * post's uid; before the post is parsed, the tap does nothing.
 */
package com.solralix.tiger.conch;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;

final class OpenProfileClickListener implements View.OnClickListener {
	final BeikeTrendDialog dialog;
	
	OpenProfileClickListener(BeikeTrendDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.trends != null) {
			TheGodMainActivity.launch((Activity) dialog.context,
					dialog.trends.other.uid);
		}
	}

}
