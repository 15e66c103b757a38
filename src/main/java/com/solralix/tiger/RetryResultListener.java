/*
 * Callback for the request sent by ShareQunsClickListener. A failure asks the user to tap to
 * retry. A success returns RESULT_OK to the caller and finishes that activity.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class RetryResultListener implements BaseRequest.RequestCallback {

	final ShareQunsClickListener listener;

	RetryResultListener(ShareQunsClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onFailure() {
		Toast.makeText(listener.activity, "请点击重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object entity) {
		listener.activity.setResult(Activity.RESULT_OK);
		listener.activity.finish();
	}
}
