/*
 * Sends one member or invite action for a chat group, using the type set through setType. Mode 11
 * switches the call to the agree-invite endpoint and sends the qid argument as mid with no touid.
 * Any other mode, including the default -1, sends uid, type, qid and touid to the edit-ask-members
 * endpoint. setType and setMode must be called before sendAction to take effect.
 */
package com.solralix.tiger.chatroom.request;

import android.app.Activity;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

public final class ChatActionRequest extends BaseRequest
{
	Activity activity;
	private int mode = -1;
	private String type;
	LoadingHelper loading;
	
	public ChatActionRequest(Activity activity, RequestCallback callback)
	{
		super(callback);
		this.activity = activity;
		loading = new LoadingHelper(activity);
	}

	public final void setMode(int mode) 
	{
		this.mode = mode;
	}
	
	public final void setType(String type)
	{
		this.type = type;
	}

	public final void sendAction(String uid, String qid, String touid) 
	{
		String url = ApiUrls.EDIT_ASK_MEMBERS;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type",type);
		if(mode == 11)
		{
			url = ApiUrls.AGREE_INVITE;
			params.put("mid", qid);
		}
		else
		{
			params.put("qid", qid);
			params.put("touid", touid);
		}
		ApiClient.getWithParams(url, params, new ChatActionHandler(this));
	}
}
