/*
 * Runs after the login gate for a reply: blank input gets a prompt alert, otherwise a
 * PostCommentTask is built with the activity's album id, comment id and text, reporting to
 * submitCallback, then stored as replyTask and started.
 */
package com.solralix.tiger.album;

import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.DialogUtils;

final class ReplySubmitListener implements View.OnClickListener {
    final ReplySendClickListener sendListener;

    ReplySubmitListener(ReplySendClickListener listener) {
        sendListener = listener;
    }

    @Override
    public final void onClick(View v) {
        // trim() makes whitespace-only input count as blank, but the text sent is untrimmed.
        if (sendListener.activity.replyInput.getText().toString().trim().length() == 0) {
            DialogUtils.showOkAlert(sendListener.activity, sendListener.activity.getString(R.string.prompt), sendListener.activity.getString(R.string.reply_null));
        } else {
            sendListener.activity.replyTask = new AlbumTasks.PostCommentTask(sendListener.activity.submitCallback, sendListener.activity.albumId, sendListener.activity.commentId, sendListener.activity.replyInput.getText().toString());
            sendListener.activity.replyTask.execute(new Void[]{null, null});
        }
    }
}
