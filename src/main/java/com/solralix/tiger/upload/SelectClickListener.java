/*
 * Toggles the selection of the photo currently shown in the viewer's pager, read from the media
 * cursor at the pager position, then refreshes the done text and the selection mark.
 */
package com.solralix.tiger.upload;

import android.view.View;

import com.solralix.tiger.utils.DialogUtils;

final class SelectClickListener implements View.OnClickListener {

	private final PhotoViewerActivity activity;

	SelectClickListener(final PhotoViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final int pos = activity.viewPager.getCurrentItem();
		// Nothing happens when the cursor is null or cannot move to the position.
		if ((activity.cursor != null) && activity.cursor.moveToPosition(pos)) {
			final UploadFile file = MediaQuery.buildFileItem(MediaQuery.IMAGES_URI, activity.cursor);
			if (activity.selectManager.isSelected(file)) {//判断目前是否仍在选中列表
				activity.selectManager.deselect(file);//从选中列表中移除
			} else {//用户主动选图
				// toggle returns false when UploadManager refuses, for example a tenth photo in
				// mode 9; the warning popup is created once and then reused.
				final boolean valid = activity.selectManager.toggle(file);
				if (!valid) {
					if (activity.conchHelper == null) {
						activity.conchHelper = DialogUtils.createSecondaryMessagePopup(activity, "最多可上传9张图片!");
					}
					if (!activity.conchHelper.isShowing()) {
						activity.conchHelper.show();
						activity.conchHelper.dismissLater();
					}
				}
			}
			PhotoViewerActivity.refreshDoneText(activity);//图片个数更新显示
			activity.updateSelectSign();//当前这张图是否选中标
		}
	}
}
