/*
 * Back-button handler for the reply screen: any click finishes the AlbumReplyCommentActivity it
 * holds.
 */
package com.solralix.tiger.album;

import android.view.View;

final class ReplyBackClickListener implements View.OnClickListener {
    final AlbumReplyCommentActivity activity;

    ReplyBackClickListener(AlbumReplyCommentActivity context1) {
        activity = context1;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
