/*
 * Handler on the constructing thread's looper, where AlbumPhotoAdapter posts and cancels progress
 * runnables; messages get base handling only.
 */
package com.solralix.tiger.album.adapter;

import android.os.Handler;
import android.os.Message;

final class AlbumPhotoHandler extends Handler {
	
	final AlbumPhotoAdapter adapter;
	
	
	AlbumPhotoHandler(AlbumPhotoAdapter adapter) {
        super();
		this.adapter = adapter;
    }
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
