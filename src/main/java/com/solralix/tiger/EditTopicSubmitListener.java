/*
 * Checks the reply text and sends it. Empty text, fewer than 3 characters, or more than 140
 * characters (unless type is 2) each show a toast and stop. Otherwise the "edit_or_reply"
 * preference is set to false and a TopicReplyRequest is built, and its result goes to
 * EditTopicSubmitCallback.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.task.TopicReplyRequest;
import com.solralix.tiger.utils.AppUtils;

final class EditTopicSubmitListener implements View.OnClickListener {
    final EditTopicDetailActivity activity;
    EditTopicSubmitListener( EditTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, "内容为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (content.length() < 3) {
            AppUtils.showToast(SolraLixTigerApp.getInstance(),
                    "回帖字数不得小于3个字！", Toast.LENGTH_SHORT);
            return;
        } else if (activity.type != 2 && content.length() > 140) {
            AppUtils.showToast(SolraLixTigerApp.getInstance(), "回帖内容不得超过140个字!",
                    Toast.LENGTH_SHORT);
            return;
        }
        activity.preferences.putBoolean("edit_or_reply", false);
        // The flag is committed before the request is built, so it is stored even if the request
        // later fails.
        activity.preferences.commit();
        new TopicReplyRequest(activity, activity.pid, activity.parentId, activity.topicId, content, activity.type,
                new EditTopicSubmitCallback(this));
    }
}
