/*
 * Handles the reply to a ChatOperation post. It parses the body into a BeibeiBase message, reports
 * to the operation's callback and closes the operation's loading dialog on every path.
 */
package com.solralix.tiger.chatroom.request;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ChatOperationHandler extends BaseJsonHttpResponseHandler {

		final ChatOperation operation;

		ChatOperationHandler(ChatOperation operation) {
			this.operation = operation;
		}

		@Override
		protected Object parseResponse(String response, boolean isFailure)
				throws Throwable {
			// Failed responses are not parsed, so errorResponse reaches onFailure as null.
			return isFailure ? null : BeibeiBase.getMessage(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String responseString, Object errorResponse) {
			operation.callback.onFailure();
			// The isShowing check avoids dismissing a dialog that was never shown.
			if (operation.dialog.getDialog().isShowing())
				operation.dialog.getDialog().dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString,
				Object baseResponse) {
			BeibeiBase base = (BeibeiBase) baseResponse;
			// A body that parses to null shows no toast and calls neither onSuccess nor onFailure.
			// Only the dialog is closed.
			if (base != null) {
				Toast.makeText(operation.activity, base.message, Toast.LENGTH_LONG).show();
				operation.callback.onSuccess("");
			}
			if (operation.dialog.getDialog().isShowing())
				operation.dialog.getDialog().dismiss();
		}

	}
