/*
 * Turns the join reply into a BeibeiBase<String> and reports to the controller's callback. On
 * success it closes the loading dialog and passes on the message only for status 200. Transport
 * failures always reach onFailure.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class JoinResponseHandler extends BaseJsonHttpResponseHandler {

	final JoinBeiwoController owner;

	JoinResponseHandler(JoinBeiwoController owner) {
		this.owner = owner;
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if(isFailure){
			// A null return on failure means onFailure gets a null errorResponse.
			return null;
		}
		return BeibeiBase.getMessage(rawJsonData);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers ,String rawJsonResponse, Object response) {
		BeibeiBase<String> base = (BeibeiBase<String>) response;
		if(owner.progressDialog.getDialog().isShowing())
			owner.progressDialog.getDialog().dismiss();

		// A parse that yields null, or any status other than 200, only closes the dialog; the
		// callback gets neither onSuccess nor onFailure.
		if(base != null && base.status == 200){
			owner.callback.onSuccess(base.message);
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
		// The isShowing check avoids dismissing a dialog that is already closed.
		if(owner.progressDialog.getDialog().isShowing())
			owner.progressDialog.getDialog().dismiss();
		owner.callback.onFailure();
	}

}
