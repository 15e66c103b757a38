/*
 * Receives the plugin panel's request callback on behalf of ChatInputBar. PluginPanel reports
 * success with "emoji" when the app id -12 entry is tapped; this closes the camera/photo panel and
 * flips the emoticon panel, hiding the keyboard either way. Failures are ignored.
 */
package com.solralix.tiger.chatroom.plugin;

import android.view.View;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class ChatInputBarListener implements BaseRequest.RequestCallback {

    final ChatInputBar owner;

    ChatInputBarListener(ChatInputBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object obj) {
        owner.editText.requestFocus();
        if (owner.cameraAndPhotoLayout.isShown()) {
            owner.cameraAndPhotoLayout.setVisibility(View.GONE);
        }

        if (owner.emoteInputView.isShown()) {
            owner.hideKeyboard();
            owner.emoteInputView.setVisibility(View.GONE);
        } else {
            owner.hideKeyboard();
            owner.emoteInputView.setVisibility(View.VISIBLE);
        }
    }
}
