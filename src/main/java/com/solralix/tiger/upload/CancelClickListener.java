/*
 * Closes the photo viewer with RESULT_CANCELED whatever is selected, unlike the done button, which
 * needs at least one selection.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final PhotoViewerActivity activity;
	
	CancelClickListener(final PhotoViewerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
