/*
 * Result callback for a chatroom share started by ShareQunsClickListener, reaching MyQunsActivity
 * through the listener's activity field. Success returns RESULT_OK and closes the activity;
 * failure leaves it open and shows a toast.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class ShareResultCallback implements BaseRequest.RequestCallback {

	final ShareQunsClickListener parent;

	ShareResultCallback(ShareQunsClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(Object obj) {
		parent.activity.setResult(Activity.RESULT_OK);
		parent.activity.finish();
	}

	@Override
	public void onFailure() {
		Toast.makeText(parent.activity, "请点击重试",
				Toast.LENGTH_SHORT).show();
	}

}
