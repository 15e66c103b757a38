/*
 * On a successful request, puts focus in the input box, hides the keyboard and plugin panel, and
 * toggles the emoticon panel; failures are ignored.
 */
package com.solralix.tiger.wodi;

import android.view.View;

import com.solralix.tiger.chatroom.request.BaseRequest;

/**
 * 功能面板回调监听。
 */

final class ChatPanelListener implements BaseRequest.RequestCallback {
	final WodiChattingActivity activity;

	ChatPanelListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(Object result) {
		activity.editText.requestFocus();
		activity.hideKeyboard();
		if (activity.pluginLayout.isShown())
			activity.pluginLayout.setVisibility(View.GONE);
		// Visibility flips on each success, so two successes in a row open and then close the
		// emoticon panel.
		if (activity.emoteInputView.isShown()) {
			activity.emoteInputView.setVisibility(View.GONE);
		} else {
			activity.emoteInputView.setVisibility(View.VISIBLE);
		}
	}

}
