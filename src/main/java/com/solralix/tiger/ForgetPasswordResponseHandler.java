/*
 * Handles the reply to a password-reset email request: parseResponse turns the body into a
 * BeibeiBase, and each of the success and failure callbacks dismisses the progress dialog passed
 * in before showing a toast.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ForgetPasswordResponseHandler extends BaseJsonHttpResponseHandler {

    final ForgetPasswordActivity activity;
    final BeikeDialog dialog;

    ForgetPasswordResponseHandler(ForgetPasswordActivity activity,
            BeikeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers,
            Throwable throwable, String responseString, Object response) {
        // The dialog is dismissed here as well as on success, so it does not stay open after
        // either outcome; a fixed retry message follows.
        dialog.dismiss();
        Toast.makeText(activity, "发送重置密码邮件失败，请重试", Toast.LENGTH_LONG).show();

    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String response, Object obj) {
        BeibeiBase info = (BeibeiBase) obj;
        dialog.dismiss();
        // A null result shows no toast; status 200 shows the fixed confirmation text, and any
        // other status shows the server's message field.
        if (null != info) {
            if (200 == info.status) {
                Toast.makeText(activity, "重置密码链接已经发送到您邮箱，请登录邮箱查看", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, info.message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected final Object parseResponse(String response, boolean isFailure)
            throws Throwable {
        // Failed responses are not parsed, so onFailure receives null as its response object.
        if (isFailure) {
            return null;
        }
        return BeibeiBase.getMessage(response);
    }

}
