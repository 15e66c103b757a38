/*
 * Opens AlbumListActivity for the profile being shown, passing godUid as the "huid" extra and,
 * when a nick view exists, its current text as "name".
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.album.AlbumListActivity;

final class AlbumOpenClickListener implements View.OnClickListener {
	
	final TheGodMainActivity activity;

	AlbumOpenClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, AlbumListActivity.class);
		intent.putExtra("huid", activity.godUid);
		// When nickView was never bound, the "name" extra is simply left out, so the started
		// screen may get no name.
		if (activity.nickView != null) {
			intent.putExtra("name", activity.nickView.getText().toString());
		}
		activity.startActivity(intent);
	}
}
