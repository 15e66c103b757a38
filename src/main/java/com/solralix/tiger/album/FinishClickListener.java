/*
 * Click handler that closes the AlbumCommentActivity it was built with on any click.
 */
package com.solralix.tiger.album;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final AlbumCommentActivity activity;

    FinishClickListener(AlbumCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
