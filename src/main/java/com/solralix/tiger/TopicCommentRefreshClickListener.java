/*
 * On click, opens the activity's editor on the current parent and topic ids, passing -1 as the
 * second id, empty text, mode 1 and false.
 */
package com.solralix.tiger;

import android.view.View;

final class TopicCommentRefreshClickListener implements View.OnClickListener{

    private final TopicCommentListActivity activity;

    TopicCommentRefreshClickListener(TopicCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openEditor(activity.parentId,-1L,activity.topicId,"",1,false);
    }
}
