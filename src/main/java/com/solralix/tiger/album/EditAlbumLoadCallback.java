/*
 * Applies a finished album load to EditAlbumActivity, hiding its progress layout and, when an
 * album arrived, storing it and feeding its fronts to the photo adapter.
 */
package com.solralix.tiger.album;

import android.view.View;

import com.solralix.tiger.album.model.Album;

final class EditAlbumLoadCallback implements AlbumTasks.AlbumLoadListener {
	
	final EditAlbumActivity activity;
	
	EditAlbumLoadCallback(EditAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadStart() {
	}

	@Override
	public final void onAlbumLoaded(Album albumList) {
		activity.progressLayout.setVisibility(View.GONE);
		// A null album still hides the progress layout but leaves the previous albumData and
		// adapter contents as they were.
		if (albumList != null) {
			activity.albumData = albumList;
			activity.photoAdapter.setPhotos(activity.albumData.fronts);
		}
	}
}
