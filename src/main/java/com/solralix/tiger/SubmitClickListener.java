/*
 * Publishes the post on click when PublishNewPost.canPublish allows it; otherwise it shows a short
 * fixed toast and publishes nothing.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class SubmitClickListener implements View.OnClickListener {

    SubmitClickListener(PublishNewPost post) {
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        if (post.canPublish()) {
            post.publishPost();
        } else {
            AppUtils.showToast(post, "\u6807\u9898\u6216\u5185\u5bb9\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT);
        }
    }

    final PublishNewPost post;
}
