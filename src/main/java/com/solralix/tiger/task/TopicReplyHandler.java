/*
 * Handles the reply to a TopicReplyRequest. The loading dialog is closed first. A parsed success
 * then reads the TopicDetail out of the raw body, toasts the server's message and passes the
 * detail to the callback, while a failed request or an unparsable success body calls onFailure.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TopicDetail;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class TopicReplyHandler extends BaseJsonHttpResponseHandler {
    final TopicReplyRequest owner;

    TopicReplyHandler(TopicReplyRequest todicreplyrequest) {
        super();
        owner = todicreplyrequest;
    }

    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
        if(owner.loadingHelper.getDialog().isShowing()) {
        	owner.loadingHelper.getDialog().dismiss();
        }
        owner.callback.onFailure();
    }

    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase baseData = (BeibeiBase)response;
        if(owner.loadingHelper.getDialog().isShowing()) {
        	owner.loadingHelper.getDialog().dismiss();
        }
        if(baseData != null) {
        	// parseResponse yields only the BeibeiBase, so the raw body is parsed a second time to
        	// get attachment.topicDetail.
        	TopicDetail todicdetail = TopicReplyRequest.parseTopicDetail(rawJsonResponse);
            Toast.makeText(owner.activity, baseData.message, Toast.LENGTH_SHORT).show();
            // When the detail is missing, the message is still toasted but no callback is made.
            if(todicdetail != null) {
            	owner.callback.onSuccess(todicdetail);
            }
        } else {
        	owner.callback.onFailure();
        }
    }

    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Failure bodies are not parsed, so errorResponse stays null.
        return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }
}
