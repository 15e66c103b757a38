/*
 * On success, the topic list switches to its non-member state: memberState becomes 0, the join
 * icon is set, and the same label goes on both the publish button and the title bar. The returned
 * text is then shown as a toast.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.utils.Toaster;

final class TopicListJoinCallback implements BaseRequest.RequestCallback{

    private final TopicListActivity activity;

    TopicListJoinCallback(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        activity.memberState = 0;
        activity.publishIcon.setImageResource(R.drawable.btn_beiwo_join);
        activity.publishLabel.setText("加入贝窝");
        activity.titleBar.getRightText().setText("加入贝窝");
        String s = (String) data;
        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        // The generic failure toast appears only when showNetWorkIsDisconnectToast returns false.
        if (!Toaster.getInstance(activity).showNetWorkIsDisconnectToast()) {
            Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
