/*
 * Submits a reward for ShangCiActivity, showing a progress popup in onStart and dismissing it in
 * onSuccess and onFailure. A 200 status in the parsed response opens ShangciFinishActivity and
 * finishes this activity. That call receives the activity's data and mode, this handler's
 * shangCiId, and the poll's zhuChat, feiChat, content and gameUrl. Any other outcome ends in a
 * toast with either the server message or a fixed retry text.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ShangCiSubmitHandler extends AsyncHttpResponseHandler {
    /**
     * Created lazily in onStart and reused across runs. Both result callbacks dismiss it without a
     * null check, so onStart must run first.
     */
    private BeikeDialog progressDialog;
    final ShangCiActivity activity;
    final String shangCiId;

    ShangCiSubmitHandler(ShangCiActivity activity, String str) {
        this.activity = activity;
        shangCiId = str;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        progressDialog.dismiss();
        AppUtils.showToast(activity, "\u8d4f\u8d50\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (progressDialog == null) {
            progressDialog = DialogUtils.createMessagePopup(activity, "\u8bf7\u7a0d\u7b49...");
        }
        progressDialog.show();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        progressDialog.dismiss();
        String text = "";
        boolean success = false;
        if (responseBody != null) {
            try {
                BeibeiBase base = PollMessage.getPollMessage(new String(responseBody, "UTF-8"));
                // The attachment goes through PollMessage.parse before the status is checked,
                // whatever the status turns out to be.
                if (!(base == null || base.attachment == null)) {
                    PollMessage.parse((PollMessage) base.attachment);
                }
                if (base != null && base.status == 200) {
                    success = true;
                    // This path dereferences both the PollMessage attachment and
                    // activity.info.attachment, so a 200 response needs an attachment and the info
                    // request must have succeeded earlier.
                    activity.startActivity(ShangciFinishActivity.createIntent(activity, activity.getIntent(), activity.info.attachment.getData(), shangCiId, activity.mode, ((PollMessage) base.attachment).zhuChat, ((PollMessage) base.attachment).feiChat, ((PollMessage) base.attachment).content, ((PollMessage) base.attachment).gameUrl));
                    activity.finish();
                } else if (base != null && base.message != null) {
                    text = base.message;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // success stays false for a null body, a null parse, a non-200 status or a decoding error.
        // text is filled only from a non-null server message, so an empty message also falls back
        // to the fixed retry text.
        if (!success) {
            if (TextUtils.isEmpty(text)) {
                AppUtils.showToast(activity, "\u8d4f\u8d50\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
            } else {
                AppUtils.showToast(activity, text, Toast.LENGTH_SHORT);
            }
        }
    }
}
