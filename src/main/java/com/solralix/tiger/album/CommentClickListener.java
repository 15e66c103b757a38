/*
 * Routes a comment-button click through LoginGate.openLoginOrRun, handing it a
 * CommentSubmitListener built from this listener, through which it reaches the activity.
 */
package com.solralix.tiger.album;

import android.view.View;

import com.solralix.tiger.LoginGate;

final class CommentClickListener implements View.OnClickListener {
    final AlbumCommentActivity activity;

    CommentClickListener(AlbumCommentActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View view) {
        LoginGate.openLoginOrRun(activity, new CommentSubmitListener(this), 16);
    }
}
