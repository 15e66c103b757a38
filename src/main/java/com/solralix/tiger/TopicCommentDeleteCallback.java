/*
 * Acts on a status code returned for a topic request on the comment list screen. Status 200
 * records the adapter topic's id on the activity. Status 413 empties the shown details, queues a
 * chat delete for the topic, shows a toast and closes the screen. Null data, other codes and
 * failure do nothing.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.ChatDeleteTask;
import com.solralix.tiger.utils.Logger;

final class TopicCommentDeleteCallback implements BaseRequest.RequestCallback{

    private final TopicCommentListActivity activity;

    TopicCommentDeleteCallback(TopicCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        Integer status = (Integer) data;
        if (status != null) {
            switch (status) {
                case 200:
                    // Stores the id that the reply and refresh listeners later read from the
                    // activity.
                    activity.topicId = activity.topicAdapter.getTopic()
                            .getId();
                    Logger.info("===========", "tid:" + activity.topicId);
                    break;
                case 413:
                    activity.topicAdapter.getDetails().clear();
                    activity.topicAdapter.getAdapter().notifyDataSetChanged();
                    // The task receives the activity's current topicId as a one-element array.
                    AsyncTaskExecutor.executeOnPool(new ChatDeleteTask(),
                            new Long[]{activity.topicId});
                    Toast.makeText(activity, "此贴已删除", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure() {
    }
}
