/*
 * Finishes the photo viewer with RESULT_OK only when UploadManager holds at least one selected
 * file; with none selected the click is ignored.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	private final PhotoViewerActivity activity;
	DoneClickListener(final PhotoViewerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final int count = UploadManager.getInstance().getSelectedCount();
		if (count > 0) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
