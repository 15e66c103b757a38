/*
 * Opens the social activity's link in whichever app handles ACTION_VIEW for that URI.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OneSnsActivityLinkClickListener implements View.OnClickListener {
	final OneSnsActivityDetail detail;

	OneSnsActivityLinkClickListener(OneSnsActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		// detail.activity is read without a null check, so it must be loaded before this listener
		// can fire.
		Uri uri = Uri.parse(detail.activity.getRtab());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		detail.startActivity(intent);
	}
}
