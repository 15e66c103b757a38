/*
 * Posts a join or dissolve action for a user and a group. The type string chooses the endpoint.
 * The loading helper is created here and dismissed by ChatOperationHandler on both success and
 * failure.
 */
package com.solralix.tiger.chatroom.request;

import static com.solralix.tiger.api.ApiUrls.ASK_IN_CHAT;
import static com.solralix.tiger.api.ApiUrls.DISSOLVE_QUN;

import android.app.Activity;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

public final class ChatOperation extends BaseRequest{

	Activity activity;
	private String type;
	LoadingHelper dialog;

	public ChatOperation(Activity activity, RequestCallback callback) {
		super(callback);
		this.activity = activity;
		dialog = new LoadingHelper(activity);
	}

	public final String getType() {
		return type;
	}

	/**
	 * setType must be called first, because parseInt throws on a null or non-numeric type. Type
	 * "-1" posts uid and qid to DISSOLVE_QUN. Any other number posts uid, qid and type to
	 * ASK_IN_CHAT.
	 */
	public final void sendRequest(long uid, long qid) {
		RequestParams params = new RequestParams();
		String url = ASK_IN_CHAT;
		if (Integer.parseInt(type) == -1) {
			url = DISSOLVE_QUN;
			params.put("uid", String.valueOf(uid));
			params.put("qid", String.valueOf(qid));
		} else {
			params.put("uid", String.valueOf(uid));
			params.put("qid", String.valueOf(qid));
			params.put("type", type);
		}
		ApiClient.post(url, params, new ChatOperationHandler(this));
	}

	public final void setType(String type) {
		this.type = type;
	}

}
