/*
 * Shows a progress popup while group info loads, then opens the chat screen with the loaded bean
 * or shows a failure toast. The popup is kept on the fragment's conchHelper field, which onResult
 * and onCancel later dismiss.
 */
package com.solralix.tiger.fragments;

import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;

final class GroupInfoLoadCallback implements TaskCallback<ChatGroupBean> {
	final PriMessageFragment fragment;
	GroupInfoLoadCallback(PriMessageFragment f){
		fragment = f;
	}

	@Override
	public void onStart() {
		fragment.conchHelper = DialogUtils.createMessagePopup(fragment.getActivity(), "获取群信息中...");
		fragment.conchHelper.show();
	}

	@Override
	public void onResult(ChatGroupBean result) {
		ChatGroupBean bean = result;
		// This guards against a popup that was never created. The dismiss happens before the
		// branch, so a null result clears the popup too.
		if (fragment.conchHelper != null) {
			fragment.conchHelper.dismiss();
		}
		if (bean != null) {
			ChatActivity.start(fragment.getActivity(), bean);
		} else {
			// A null bean is treated as a load failure.
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "获取群信息失败！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onProgress(ChatGroupBean... param) {

	}

	@Override
	public void onCancel() {
		// Cancelling only removes the popup. No screen is opened and no toast is shown.
		if (fragment.conchHelper != null) {
			fragment.conchHelper.dismiss();
		}
	}

}
