/*
 * Sends a broadcast with a fixed action string when a photo page's progress view is tapped;
 * whatever registers for that action decides the response.
 */
package com.solralix.tiger.album.adapter;

import android.content.Intent;
import android.view.View;

final class ShowButtonListener implements android.view.View.OnClickListener {

	final AlbumPhotoAdapter adapter;
	
	ShowButtonListener(AlbumPhotoAdapter adapter) {
        super();
		this.adapter = adapter;
    }
	
	@Override
	public final void onClick(View v) {
		adapter.activity.sendBroadcast(new Intent("com.solralix.tiger.receiver.buttonshow"));
	}
}
