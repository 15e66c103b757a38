/*
 * Sends a request to ApiUrls.GAME_VOTE with the group id, a timestamp, the caller's uid, the
 * target uid and the round. The constructor shows a loading dialog and issues the request
 * immediately, and RoundResponseHandler later reports to the callback and closes the dialog.
 */
package com.solralix.tiger.wodi.request;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

public final class WodiRoundRequest extends BaseRequest {

	/**
	 * Package-visible so RoundResponseHandler can dismiss it. It is created before the request
	 * starts, so the handler always finds it.
	 */
	LoadingHelper progressDialog;
	
	public WodiRoundRequest(RequestCallback callback,Activity ctx,long gid,long touid ,int round) {
		super(callback);
		progressDialog=new LoadingHelper(ctx);
		RequestParams params=new RequestParams();
		params.put("sgid", String.valueOf(gid));
		params.put("t", ApiClient2.timestamp());
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(touid));
		params.put("round", String.valueOf(round));
		progressDialog.getDialog().show();
		ApiClient.getWithParams(ApiUrls.GAME_VOTE, params, new RoundResponseHandler(this));
	}

}
