/*
 * Reports the outcome of a RequestWithDialog post as a short toast. The owner's dialog is closed
 * through RequestWithDialog.dismiss on both paths; a failure then shows fixed retry text and a
 * success shows the server's message.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class RetryJsonHandler extends BaseJsonHttpResponseHandler {
    final RequestWithDialog owner;

    RetryJsonHandler(RequestWithDialog owner) {
        super();
        this.owner = owner;
    }

    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
    	RequestWithDialog.dismiss(owner);
    	Toast.makeText(owner.activity, "失败，点击再试", Toast.LENGTH_SHORT).show();
    }

    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
    	BeibeiBase bb = (BeibeiBase)response;
    	RequestWithDialog.dismiss(owner);
        // bb is null when parseResponse returned null, and then only the dialog is closed.
        if(bb != null){
        	Toast.makeText(owner.activity, bb.message, Toast.LENGTH_SHORT).show();
        }
    }

    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    	// Only successful bodies are parsed, so onFailure gets a null errorResponse.
    	return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }
}
