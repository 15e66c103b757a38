/*
 * Opens PhotoViewerActivity at the tapped grid position with isSelectDone set to true, for
 * previewing the selected photos.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.upload.PhotoViewerActivity;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {

	final NewTrendsActivity activity;

	PhotoItemClickListener(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PhotoViewerActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("isSelectDone", true);
		activity.startActivity(intent);
	}

}
