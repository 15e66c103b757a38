/*
 * Clears the feedback input once FeedbackActivity reports that the submission succeeded.
 */
package com.solralix.tiger;

final class FeedbackClearCallback implements FeedbackActivity.FeedbackCallback {

	final FeedbackActivity activity;
	FeedbackClearCallback( FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.feedbackEdit.setText("");
	}

}
