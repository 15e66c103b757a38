/*
 * Handles the response to a request made from RecordGiftActivity while a BeikeDialog is open. Both
 * outcomes dismiss that dialog before showing a toast. parseResponse reads the body as a
 * BeibeiBase, and on status 200 the adapter marks every gift as replied.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class RecordGiftReplyHandler extends BaseJsonHttpResponseHandler {

    RecordGiftReplyHandler(RecordGiftActivity activity, BeikeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            String rawJsonData, Object errorResponse) {
        dialog.dismiss();
        // The HTTP status code is appended to the fixed text, so a 500 response ends in
        // "errorCode:500".
        AppUtils.showToast(activity, (new StringBuilder("\u56de\u590d\u611f\u8c22\u5931\u8d25,\u8bf7\u91cd\u8bd5! errorCode:")).append(statusCode).toString(), Toast.LENGTH_SHORT);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase result = (BeibeiBase) response;
        dialog.dismiss();
        if (result != null)
            if (result.status == 200) {
                AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
                // markAllReplied runs only on status 200; any other status just shows the server
                // message.
                activity.adapter.markAllReplied();
            } else {
                AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
            }
        else
            AppUtils.showToast(activity, "\u56de\u590d\u611f\u8c22\u5931\u8d25!", Toast.LENGTH_SHORT);
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // When isFailure is true nothing is parsed and onSuccess gets null.
        return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }

    final RecordGiftActivity activity;
    final BeikeDialog dialog;
}
