/*
 * Handles taps on a cell in the selected-photo grid. It opens the media picker for the extra add
 * cell, or the photo viewer for a selected photo.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.upload.PhotoViewerActivity;

final class PhotoPreviewClickListener implements View.OnClickListener {

	final NewTrendsActivity.ImageGridAdapter adapter;
	final int position;

	PhotoPreviewClickListener(NewTrendsActivity.ImageGridAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The add cell sits right after the last photo. Example: with 3 selected, positions 0 to 2
		// are photos and position 3 opens the picker.
		if (position == adapter.activity.imageSelector.getSelectedCount()) {
			adapter.activity.showMediaPicker(adapter.activity);
		} else {
			Intent intent = new Intent(adapter.activity, PhotoViewerActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("isSelectDone", true);
			adapter.activity.startActivity(intent);
		}
	}

}
