/*
 * Asks the user with an OK/Cancel dialog before saving the shown image; the confirm handler
 * reaches the activity through this listener.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.utils.DialogUtils;

final class BigImageSaveClickListener implements View.OnClickListener{
	final BigImageActivity activity;
	BigImageSaveClickListener(BigImageActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		DialogUtils.createOkCancelDialog(activity, "保存图片", "是否保存当前图片", new SaveImageDialogListener2(this)).show();
	}
}
