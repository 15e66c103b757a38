/*
 * Handles the reply to a TopicDeleteRequest. The loading dialog is always closed first. A failure
 * then toasts fixed text and calls onFailure; a success toasts the server's message and calls
 * onSuccess with an empty string, but only when status is 200.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class TopicDeleteHandler extends BaseJsonHttpResponseHandler {
    final TopicDeleteRequest owner;

    TopicDeleteHandler(TopicDeleteRequest owner) {
        super();
        this.owner = owner;
    }

    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
        if(owner.loadingHelper.getDialog().isShowing()) {
        	owner.loadingHelper.getDialog().dismiss();
        }
        Toast.makeText(owner.activity, "失败", Toast.LENGTH_SHORT).show();
        owner.callback.onFailure();
    }

    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase base = (BeibeiBase)response;
        if(owner.loadingHelper.getDialog().isShowing()) {
        	owner.loadingHelper.getDialog().dismiss();
        }
        // A null parse result closes the dialog and shows no toast and makes no callback.
        if(base != null) {
        	Toast.makeText(owner.activity, base.message, Toast.LENGTH_SHORT).show();
        	// A body with status 500, for example, still toasts its message, but the callback gets
        	// neither onSuccess nor onFailure.
        	if(200 == base.status) {
        		owner.callback.onSuccess("");
        	}
        }
    }

    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    	return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }
}
