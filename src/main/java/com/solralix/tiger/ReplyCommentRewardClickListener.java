/*
 * Returns the typed text to the caller under "required_message" with RESULT_OK and closes the
 * screen, but only once the text has 1 to 15 characters.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solralix.tiger.utils.AppUtils;

final class ReplyCommentRewardClickListener implements View.OnClickListener {

    ReplyCommentRewardClickListener(ReplyCommentActivity replycommentactivity) {
        this.activity = replycommentactivity;
    }

    @Override
    public final void onClick(View view) {
        String s = activity.inputEdit.getText().toString();
        if (TextUtils.isEmpty(s)) {
            // Empty text and text over 15 characters each show a toast and keep the screen open,
            // so 16 characters is rejected and 15 passes. A duration of 0 equals
            // Toast.LENGTH_SHORT.
            AppUtils.showToast(activity, "\u8d4f\u8d50\u8981\u6c42\u4e0d\u53ef\u4e3a\u7a7a!", 0);
        } else if (s.length() > 15) {
            AppUtils.showToast(activity, "\u8d4f\u8d50\u8981\u6c42\u4e0d\u5f97\u8d85\u8fc715\u4e2a\u5b57\u7b26!", 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("required_message", s);
            // The same extra key as the tag listener is used.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    final ReplyCommentActivity activity;
}
