/*
 * TaskCallback that routes the splash screen once a chat-group lookup finishes. A ChatGroupBean
 * result opens either the chat or the group home, and a null result opens the main screen. The
 * splash activity finishes after any result and also on cancel.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class ChatGroupCallback implements TaskCallback {
    final SplashActivity activity;

    ChatGroupCallback(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onProgress(Object[] params) {
        return;
    }

    @Override
    public final void onResult(Object result) {
        // Only a member flag of exactly 1 goes straight to ChatActivity. Any other value opens
        // ActivityHaremHome with the group's qid and name.
        if (result != null) {
            ChatGroupBean bean = (ChatGroupBean) result;
            if (bean.getIsMember() == 1) {
                ChatActivity.startWithFlag(activity, bean);
            } else {
                ActivityHaremHome.launch(activity, bean.getQid(), bean.getName());
            }
        } else {
            MainFragmentActivity.launch(activity);
        }
        activity.finish();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
