/*
 * Receives loaded album photo metadata and shows the text built by buildRollMessage in the
 * activity's roll message view.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.album.AlbumPhotoTasks;
import com.solralix.tiger.album.model.AlbumMeta;
import com.solralix.tiger.entity.MArrayList;

final class AlbumPhotoListener implements AlbumPhotoTasks.PhotoListListener {

	final TheGodMainActivity activity;

	AlbumPhotoListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPhotosLoaded(MArrayList<AlbumMeta> result) {
		// The view is made visible first if it is hidden, and its text is replaced on every load.
		if(activity.rollMessageView.getVisibility() != View.VISIBLE) {
			activity.rollMessageView.setVisibility(View.VISIBLE);
		}
		activity.rollMessageView.setText(activity.buildRollMessage(result));
	}

}
