/*
 * On click, passes a new ReplyCommentSubmitClickListener to LoginGate.openLoginOrRun with 0. That
 * listener reaches the activity through this object's activity field and does the send.
 */
package com.solralix.tiger;

import android.view.View;

final class ReplyCommentInputClickListener implements View.OnClickListener {

    ReplyCommentInputClickListener(ReplyCommentActivity replycommentactivity) {
        this.activity = replycommentactivity;
    }

    @Override
    public final void onClick(View view) {
        LoginGate.openLoginOrRun(activity, new ReplyCommentSubmitClickListener(this), 0);
    }

    final ReplyCommentActivity activity;
}
