/*
 * Request callback that finishes the ShareBeikeActivity when the request succeeds and does nothing
 * on failure, leaving the activity open.
 */
package com.solralix.tiger.conch;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class ShareFinishCallback implements BaseRequest.RequestCallback{
	
	final ShareBeikeActivity activity;
	
	
	ShareFinishCallback(ShareBeikeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFailure() {
		
	}
	
	@Override
	public final void onSuccess(Object o) {
		activity.finish();
	}
}
