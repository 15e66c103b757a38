/*
 * Handles the cancel control on one selected photo. It shows an OK/Cancel prompt asking whether to
 * stop uploading this photo. Confirmation is handled by CancelUploadConfirmListener, which reads
 * this listener's adapter and upload.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.utils.DialogUtils;

final class PhotoCancelClickListener implements View.OnClickListener {

	final NewTrendsActivity.ImageGridAdapter adapter;
	final UploadFile upload;

	PhotoCancelClickListener(NewTrendsActivity.ImageGridAdapter adapter, UploadFile upload) {
		super();
		this.adapter = adapter;
		this.upload = upload;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.createOkCancelDialog(adapter.activity, "提示", "是否取消上传此照片？",
				new CancelUploadConfirmListener(this)).show();
	}

}
