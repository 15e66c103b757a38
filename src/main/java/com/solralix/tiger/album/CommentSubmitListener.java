/*
 * Runs after the login gate for a new comment: blank input gets a prompt alert, otherwise it
 * starts a PostCommentTask for the activity's album with 0 where the reply screen passes a comment
 * id, plus the typed text. The task is stored as the activity's loadTask and reports to its
 * responseCallback.
 */
package com.solralix.tiger.album;

import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.DialogUtils;

final class CommentSubmitListener implements View.OnClickListener {
    final CommentClickListener clickListener;

    CommentSubmitListener(CommentClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(View view) {
        // trim() makes whitespace-only text count as empty, but the text sent is untrimmed.
        if (clickListener.activity.sayEdit.getText().toString().trim().length() == 0) {
            DialogUtils.showOkAlert(this.clickListener.activity, this.clickListener.activity.getString(R.string.prompt), this.clickListener.activity.getString(R.string.comment_null));
        } else {
            this.clickListener.activity.loadTask = new AlbumTasks.PostCommentTask(this.clickListener.activity.responseCallback, this.clickListener.activity.album.albumId, 0L, this.clickListener.activity.sayEdit.getText().toString());
            this.clickListener.activity.loadTask.execute(new Void[]{null, null});
        }
    }
}
