/*
 * Handles a tap on a grid cell's selection indicator for one file item. A selected item is
 * deselected; otherwise the selection is asked to add it.
 */
package com.solralix.tiger.upload;

import android.view.View;

import com.solralix.tiger.utils.DialogUtils;

final class PhotoClickListener implements View.OnClickListener {

	final LocalPhotoAdapter adapter;

	final UploadFile item;

	PhotoClickListener(LocalPhotoAdapter adapter, UploadFile item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item != null) {
			if (adapter.selection.isSelected(item)) {
				adapter.selection.deselect(item);
			} else if (!adapter.selection.toggle(item)) {
                if (adapter.limitDialog == null) {
                    adapter.limitDialog = DialogUtils.createSecondaryMessagePopup(adapter.activity, "\u6700\u591a\u53ef\u4e0a\u4f209\u5f20\u56fe\u7247!");
                }
                if (!adapter.limitDialog.isShowing()) {
                    adapter.limitDialog.show();
                    adapter.limitDialog.dismissLater();
                }
			}
			if (adapter.selectionListener != null) {
				adapter.selectionListener.refreshDoneState();
			}
		}
	}
}
