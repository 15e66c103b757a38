/*
 * On success, the topic list switches to its member state: memberState becomes 1, the publish icon
 * and label are set, and the title bar text changes. On failure, only the network toast helper is
 * called.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.utils.Toaster;

final class TopicListPublishCallback implements BaseRequest.RequestCallback{

    private final TopicListActivity activity;

    TopicListPublishCallback(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        activity.memberState = 1;
        activity.publishIcon.setImageResource(R.drawable.btn_beiwo_publish);
        activity.publishLabel.setText("发表新帖子");
        activity.titleBar.getRightText().setText("更多");
        // The response data is expected to be a String, which becomes the toast text.
        String s = (String) data;
        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        Toaster.getInstance(activity)
                .showNetWorkIsDisconnectToast();
    }
}
