/*
 * On confirm, drops the photo from the UploadEditAdapter list with ArrayList.remove, which removes
 * the first element equal to it, and then refreshes the pages.
 */
package com.solralix.tiger.album.adapter;

import android.content.DialogInterface;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
	
	final DeleteClickListener owner;
	
	RemoveConfirmListener(DeleteClickListener deleteClickListener) {
        super();
		this.owner = deleteClickListener;
    }
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.adapter.photos.remove(owner.photo);
		owner.adapter.notifyDataSetChanged();
	}
}
