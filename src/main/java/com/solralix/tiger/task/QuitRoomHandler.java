/*
 * Receives the EXIT_BW reply for a QuitRoomRequest. parseResponse turns a successful body into a
 * BeibeiBase, and both paths close the owner's loading dialog before they report to its callback.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class QuitRoomHandler extends BaseJsonHttpResponseHandler {
    final QuitRoomRequest owner;

    QuitRoomHandler(QuitRoomRequest owner) {
        super();
        this.owner = owner;
    }

    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
        // The isShowing check keeps an already closed dialog from being dismissed again.
        if(owner.progressDialog.getDialog().isShowing()) {
        	owner.progressDialog.getDialog().dismiss();
        }
        owner.callback.onFailure();
    }

    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase object = (BeibeiBase)response;
        if(owner.progressDialog.getDialog().isShowing()) {
        	owner.progressDialog.getDialog().dismiss();
        }
        // A null parse result calls neither onSuccess nor onFailure, so the callback hears
        // nothing.
        if(object != null) {
        	String str = object.message;
            owner.callback.onSuccess(str);
        }
    }
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Failure bodies are not parsed, so onFailure gets a null errorResponse.
        return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
    }
}
