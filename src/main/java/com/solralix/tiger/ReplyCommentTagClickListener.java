/*
 * Returns the typed text to the caller with RESULT_OK and closes the screen when it has at most 5
 * characters; otherwise it shows a toast and stays open.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solralix.tiger.utils.AppUtils;

final class ReplyCommentTagClickListener implements View.OnClickListener {

    ReplyCommentTagClickListener(ReplyCommentActivity replycommentactivity) {
        this.activity = replycommentactivity;
    }

    @Override
    public final void onClick(View view) {
        String s = activity.inputEdit.getText().toString();
        // Lengths 0 to 5 pass, including empty text; 6 or more are rejected.
        if (s.length() > 5) {
            AppUtils.showToast(activity, "\u6807\u7b7e\u540d\u79f0\u4e0d\u5f97\u8d85\u8fc75\u4e2a\u5b57\u7b26!", 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("required_message", s);
            // The text goes back in "required_message".
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    final ReplyCommentActivity activity;
}
