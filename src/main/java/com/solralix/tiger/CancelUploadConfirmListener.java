/*
 * Runs when the user confirms cancelling one photo upload. It removes that photo from the
 * activity's image selection and refreshes the grid. The photo and the activity are both reached
 * through the PhotoCancelClickListener that opened the dialog.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class CancelUploadConfirmListener implements DialogInterface.OnClickListener {

	final PhotoCancelClickListener clickListener;

	CancelUploadConfirmListener(PhotoCancelClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The value of which is not checked, so any button wired to this listener deselects the
		// photo.
		clickListener.adapter.activity.imageSelector.deselect(clickListener.upload);
		clickListener.adapter.activity.picAdapter.notifyDataSetChanged();
	}

}
