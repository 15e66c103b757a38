/*
 * Holds the ids, dialog type and text of one comment, all fixed at construction. Every click shows
 * a fresh dialog whose action listener reaches the activity back through this handler.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.ui.dialogfragment.TopicDialogFragment;

/**
 * Opens a TopicDialogFragment for one comment and passes it the controller's current only and order
 * states, read at click time.
 */
final class TopicDialogClickListener implements View.OnClickListener{

    /**
     * Package-visible, because the action listener and the delete callbacks reach the activity
     * through it.
     */
    final TopicCommentListActivity activity;
    private final long ownerId;
    private final long commentId;
    private final int dialogType;
    private final String content;

    TopicDialogClickListener(TopicCommentListActivity activity, long ownerId,
            long commentId, int dialogType, String content) {
        this.activity = activity;
        this.ownerId = ownerId;
        this.commentId = commentId;
        this.dialogType = dialogType;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        TopicDialogFragment fragment = TopicDialogFragment.newInstance(ownerId, commentId,
                dialogType, content,  activity.topicAdapter.getOnlyFlag(), activity.topicAdapter.getOrder(), activity.isHeadlines, new TopicDialogActionListener(this));

            // The tag is "tag" joined with the type, so type 2 gives "tag2".
            fragment.show(activity.getSupportFragmentManager(), "tag"+dialogType);
    }
}
