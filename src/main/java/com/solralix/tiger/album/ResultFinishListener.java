/*
 * Ends EditAlbumActivity with RESULT_OK when the edit task reports back.
 */
package com.solralix.tiger.album;

import android.app.Activity;

import com.solralix.tiger.utils.AppUtils;

final class ResultFinishListener implements AppUtils.IntCallback {

	final EditAlbumActivity activity;
	
	ResultFinishListener(EditAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(int result) {
		// The status is ignored, so -1 or an error code finishes exactly like 200.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
