/*
 * Clears the image held by the given PublishNewPost whenever any dialog button is clicked, because
 * which is never checked.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class CancelUploadListener implements DialogInterface.OnClickListener {

    CancelUploadListener(PublishNewPost post) {
        this.post = post;
    }
    final PublishNewPost post;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        post.clearImage();
    }
}
