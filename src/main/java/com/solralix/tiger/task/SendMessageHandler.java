/*
 * Handles the SEND_PRIMSG reply for a SendMessageTask. The loading dialog that the task opened is
 * closed first. A failure then shows a fixed retry toast, while a success shows the server's
 * message and passes the whole BeibeiBase to the owner's callback.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class SendMessageHandler extends BaseJsonHttpResponseHandler {
    final SendMessageTask owner;

    SendMessageHandler(final SendMessageTask owner) {
        super();
        this.owner = owner;
    }

    public final void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Object errorResponse) {
        if(owner.loadingHelper.getDialog().isShowing()){
        	owner.loadingHelper.getDialog().dismiss();
        }
  		// This path only shows the toast; the callback is not called on failure.
  		Toast.makeText(owner.activity, "提交失败,点击重试", Toast.LENGTH_SHORT).show();
    }

    public final void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object response) {
        BeibeiBase beibeibase = (BeibeiBase)response;
        if(owner.loadingHelper.getDialog().isShowing()){
        	owner.loadingHelper.getDialog().dismiss();
        }
        // A null parse result closes the dialog and does nothing more.
        if(beibeibase != null){
        	Toast.makeText(owner.activity, beibeibase.message, Toast.LENGTH_SHORT).show();

        	// The callback gets the whole parsed object, not only its message text.
        	owner.callback.onSuccess(beibeibase);
        }
    }

    /**
     * isFailure marks a failure body. Failure bodies are not parsed, so onFailure receives a null
     * object.
     */
    protected final Object parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
    	return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }
}
