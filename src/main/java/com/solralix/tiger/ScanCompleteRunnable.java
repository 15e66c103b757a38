/*
 * When run, passes path and the post to SelectedImageUtils.onActivityResultToCutImage. uri only
 * gates the call, and a null uri makes it do nothing.
 */
package com.solralix.tiger;

import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;

final class ScanCompleteRunnable implements Runnable {

    ScanCompleteRunnable(PublishNewPost post, Uri uri, String path) {
        this.post = post;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public final void run() {
        if (uri != null) {
            SelectedImageUtils.onActivityResultToCutImage(post, path);
        }
    }

    final PublishNewPost post;
    final Uri uri;
    final String path;
}
