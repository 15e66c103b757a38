/*
 * When clicked, asks the user in an OK/Cancel dialog whether to save the current picture. The
 * answer is handled by SaveImageDialogListener, which reaches the holder and adapter through this
 * listener.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.utils.DialogUtils;

final class BigPicSaveClickListener implements View.OnClickListener {

	final BrowserBigPicActivity.PicPagerAdapter outerAdapter;
	final BrowserBigPicActivity.PicPagerAdapter.ItemHolder holder;
	BigPicSaveClickListener(	BrowserBigPicActivity.PicPagerAdapter adapter,BrowserBigPicActivity.PicPagerAdapter.ItemHolder holder ){
		this.outerAdapter = adapter;
		this.holder  = holder;
	}
	@Override
	public void onClick(View v) {
		DialogUtils.createOkCancelDialog(outerAdapter.activity,
				"保存图片", "是否保存当前图片", new SaveImageDialogListener(this)).show();
	}

}
