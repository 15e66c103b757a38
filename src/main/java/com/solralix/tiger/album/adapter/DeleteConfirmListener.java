/*
 * On confirm, starts AlbumTasks.DeletePhotoTask with the photo's mid as a string, the adapter's
 * album name and the adapter's callback, whose onResult drops the page whose mid it is given.
 */
package com.solralix.tiger.album.adapter;

import android.content.DialogInterface;

import com.solralix.tiger.album.AlbumTasks;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final DeleteClickListener owner;
	
	DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        super();
		this.owner = deleteClickListener;
    }
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		final AlbumTasks.DeletePhotoTask task = new AlbumTasks.DeletePhotoTask(owner.photo.getMid()+"", 
				owner.adapter.albumName, owner.adapter.listener);
		task.execute(new String[] { null, null });
	}
}
