/*
 * Sends the reply text from ReplyCommentActivity as a SendContentTask through the executor pool.
 * It reaches the activity through the parent input listener.
 */
package com.solralix.tiger;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.SendContentTask;
import com.solralix.tiger.utils.AppUtils;

final class ReplyCommentSubmitClickListener implements View.OnClickListener {

    ReplyCommentSubmitClickListener(ReplyCommentInputClickListener replycommentinputclicklistener) {
        this.parent = replycommentinputclicklistener;
    }

    @Override
    public final void onClick(View view) {
        Editable editable = parent.activity.inputEdit.getText();
        // Empty input shows a toast and stops before any task is created.
        if (TextUtils.isEmpty(editable)) {
            AppUtils.showToast(parent.activity, "\u4f60\u8f93\u5165\u7684\u5185\u5bb9\u4e3a\u7a7a\uff01", 0);
            return;
        }
        // An open emote panel is hidden before sending; a null panel is skipped.
        if (parent.activity.emoteInput != null && parent.activity.emoteInput.getVisibility() == View.VISIBLE) {
            parent.activity.emoteInput.setVisibility(View.GONE);
        }
        // The task is kept in commentSender and reports to activity.replyCallback; it receives
        // tid, the text, pid and the constant 40.
        parent.activity.commentSender = new SendContentTask(parent.activity.replyCallback, parent.activity.tid, editable.toString(), parent.activity.pid, 40);
        AsyncTaskExecutor.executeOnPool(parent.activity.commentSender, new Void[0]);
    }

    final ReplyCommentInputClickListener parent;
}
