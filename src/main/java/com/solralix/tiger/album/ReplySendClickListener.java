/*
 * Routes the reply screen's confirm click through LoginGate.openLoginOrRun, passing a
 * ReplySubmitListener built on this listener so it can reach the activity.
 */
package com.solralix.tiger.album;

import android.view.View;

import com.solralix.tiger.LoginGate;

final class ReplySendClickListener implements View.OnClickListener {
    final AlbumReplyCommentActivity activity;

    ReplySendClickListener(AlbumReplyCommentActivity context1) {
        activity = context1;
    }

    @Override
    public final void onClick(View view) {
        LoginGate.openLoginOrRun(activity, new ReplySubmitListener(this), 16);
    }
}
