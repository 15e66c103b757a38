/*
 * On click, replies to the current topic with the topic id as both id arguments and empty text.
 * The mode is 1 when the viewer owns the topic or is an admin, and 2 otherwise.
 */
package com.solralix.tiger;

import android.view.View;

final class TopicCommentReplyClickListener implements View.OnClickListener{

    private final TopicCommentListActivity activity;

    TopicCommentReplyClickListener(TopicCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.topicAdapter.getTopicUid() == activity.currentUserId || activity.isAdmin) {

            activity.reply(activity.topicId,
                    activity.topicId, 1,
                    "");

        }else {

            activity.reply(activity.topicId,
                    activity.topicId, 2,
                    "");
        }
    }
}
