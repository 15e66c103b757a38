/*
 * Handles the delete button on an UploadEditAdapter page by asking for confirmation first. A photo
 * whose storage value is 1 gets the not-uploaded prompt and, on confirm, is only dropped from the
 * adapter's list through RemoveConfirmListener. Any other photo gets the delete prompt and goes
 * through DeleteConfirmListener.
 */
package com.solralix.tiger.album.adapter;

import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.utils.DialogUtils;

final class DeleteClickListener implements View.OnClickListener {

	final XFile photo;
	final UploadEditAdapter adapter;
	
	DeleteClickListener(UploadEditAdapter adapter, XFile photo) {
        super();
		this.adapter = adapter;
		this.photo = photo;
    }
	
	@Override
	public final void onClick(View v) {
		if (photo.getStorage() == 1) {
			DialogUtils.createOkCancelDialog(
					adapter.context, adapter.context.getString(R.string.prompt),
					adapter.context.getString(R.string.notupload_confirm), 
					new RemoveConfirmListener(this)).show();
		} else {
			DialogUtils.createOkCancelDialog(
					adapter.context, adapter.context.getString(R.string.prompt),
					adapter.context.getString(R.string.delete_photo_confirm), 
					new DeleteConfirmListener(this)).show();
		}
	}
}
