/*
 * Checks the current user's supporter status. The body is parsed with getSupporters, and when the
 * attachment reports ismember 1 the activity's supportButton gets the supported text and is
 * disabled. Failures leave the button unchanged.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.SupportersAttachment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class SupportersResponseHandler3
		extends BaseJsonHttpResponseHandler {
	
	final TheGodMainActivity activity;

	SupportersResponseHandler3(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode,
			Header[] headers, Throwable throwable,
			String rawJsonData, Object errorResponse) {

	}

	@Override
	public final void onSuccess(int statusCode,
			Header[] headers, String rawJsonResponse,
			Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null) {
			// Assumes an attachment, when present, is a SupportersAttachment. A different type
			// throws ClassCastException.
			SupportersAttachment attachment = (SupportersAttachment) base.attachment;
			// Any other ismember value, or a missing attachment, leaves the button as it is;
			// nothing here enables it again.
			if (attachment != null && attachment.getIsmember() == 1) {
				activity.supportButton.setText("已支持");
				activity.supportButton.setEnabled(false);
			}
		}
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		// Failed responses parse to null, so errorResponse in onFailure carries nothing.
		return isFailure ? null : SupportersAttachment
				.getSupporters(rawJsonData);
	}

}
