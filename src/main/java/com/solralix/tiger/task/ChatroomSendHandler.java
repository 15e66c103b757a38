/*
 * Closes the ChatroomSendRequest's loading dialog and reports the server reply back through that
 * request's callback and a toast.
 */
package com.solralix.tiger.task;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the response of a {@link ChatroomSendRequest}.
 */
final class ChatroomSendHandler extends BaseJsonHttpResponseHandler {
	
	/** The request this handler belongs to. */
	final ChatroomSendRequest request;

	/**
	 * Instantiates a new chatroom send handler.
	 *
	 * @param sendRequest the send request
	 */
	ChatroomSendHandler(ChatroomSendRequest sendRequest) {
		super();
		request = sendRequest;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object errorResponse) {
		// Each path checks isShowing before dismissing, since parseResponse may already have
		// closed the dialog.
		if (request.dialog.getDialog().isShowing()) {
			request.dialog.getDialog().dismiss();
		}
		if (request.callback != null) {
			request.callback.onFailure();
		}
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (request.dialog.getDialog().isShowing()) {
			request.dialog.getDialog().dismiss();
		}
		// A null parse result shows nothing and skips the callback; the toast text is the server's
		// own message.
		if (base != null) {
			Toast.makeText(request.activity, base.message, Toast.LENGTH_SHORT).show();
			if (request.callback != null) {
				request.callback.onSuccess("");
			}
		}
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		if (request.dialog.getDialog().isShowing()) {
			request.dialog.getDialog().dismiss();
		}
		// Failure bodies are not parsed, so their result is null.
		return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
	}
}
