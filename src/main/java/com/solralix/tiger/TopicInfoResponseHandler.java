/*
 * Handles the reply of a topic info request for TheGodMainActivity. parseResponse turns the raw
 * JSON into a response object, and onSuccess copies its join count into the activity's current
 * topic and then redraws that topic. A failed request changes nothing on screen.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Takes the supporter count of the topic being created from its info and shows it again.
 */
final class TopicInfoResponseHandler extends BaseJsonHttpResponseHandler {

	final TheGodMainActivity activity;

	TopicInfoResponseHandler(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure) throws Throwable {
		// The error body of a failed request is not parsed, so onFailure always receives a null
		// errorResponse.
		return isFailure ? null : MyNestTopicsAttachment.getTopics(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		// The cast to MyNestTopicsAttachment below is reached only when every one of these checks
		// passes.
		if (base == null || base.status != 200 || base.attachment == null || activity.currentTopic == null) {
			return;
		}
		activity.currentTopic.setMember(((MyNestTopicsAttachment) base.attachment).getJoinum());
		activity.setTopicView(activity.currentTopic);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			Object errorResponse) {
	}
}
