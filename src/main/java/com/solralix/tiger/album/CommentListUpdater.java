/*
 * Applies a loaded comment page to AlbumCommentActivity: a first page (start 0) replaces both the
 * activity's list and the adapter's data, a later non-empty page is appended to the adapter, and a
 * null page shows an error alert.
 */
package com.solralix.tiger.album;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.utils.DialogUtils;

final class CommentListUpdater implements CommentListTask.CommentListCallback {
    final AlbumCommentActivity activity;

    @Override
    public final void onCommentsLoaded(int start, MArrayList<Comment> comments) {
        if (comments != null) {
            if (start == 0) {
                this.activity.comments.clear();
                this.activity.comments = comments;
                this.activity.adapter.setComments(comments);
            } else if (comments.size() > 0) {
                this.activity.adapter.appendComments(comments);
            }
        } else {
            DialogUtils.showOkAlert(activity, activity.getString(R.string.error), activity.getString(R.string.error));
        }
    }

    CommentListUpdater(AlbumCommentActivity activity) {
        this.activity = activity;
    }
}
