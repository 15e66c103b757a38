/*
 * Asks the server to remove the user from the group by sending uid and qid to the quit-group
 * endpoint; the outcome reaches the constructor's callback through QuitGroupHandler.
 */
package com.solralix.tiger.chatroom.request;

import com.loopj.android.http.RequestParams;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;

public final class QuitGroupRequest extends BaseRequest
{
	public QuitGroupRequest(RequestCallback callback)
	{
		super(callback);
	}

	public final void quitGroup(long uid, long qid) 
	{
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		ApiClient.getWithParams(ApiUrls.QUIT_GROUP, params, new QuitGroupHandler(this));
	}
}
