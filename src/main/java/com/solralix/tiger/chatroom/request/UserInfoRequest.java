/*
 * Sends a member-edit action of one type code to the edit-members endpoint and parses the returned
 * member. The type is fixed at construction; MenuClickListener supplies codes such as 11, 10, 3, 2
 * and 1. UserInfoHandler reports the result and closes the loading popup created here.
 */
package com.solralix.tiger.chatroom.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoRequest extends BaseRequest
{
	Activity activity;
	private String type;
	LoadingHelper loading;
	
	public UserInfoRequest(Activity activity, String type, RequestCallback callback)
	{
		super(callback);
		this.activity = activity;
		this.type = type;
		loading = new LoadingHelper(activity);
	}

	/**
	 * Reads the reply's attachment object and maps it onto ChatUserBean with Gson; a JSON error,
	 * such as a missing attachment key, prints the trace and returns null.
	 */
	static final ChatUserBean parseChatUser(String rawJson)
	{
		ChatUserBean user = null;
		try 
		{
			JSONObject object = new JSONObject(rawJson);
			JSONObject atta = object.getJSONObject("attachment");
			Gson gson = new Gson();
			user = gson.fromJson(atta.toString(), ChatUserBean.class);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return user;
	}
	
	public final void requestUserAction(long uid, long qid, long touid) 
	{
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		params.put("touid", String.valueOf(touid));
		params.put("type", type);
		ApiClient.getWithParams(ApiUrls.EDIT_MEMBERS, params, new UserInfoHandler(this));
	}
}
