/*
 * Handles the reply to UserInfoRequest. The body is parsed as a BeibeiBase message, and only
 * status 200 counts. In that case the attachment is parsed again into a ChatUserBean, the message
 * is toasted, and the user, possibly null, goes to onSuccess. A failed request calls onFailure.
 * Both paths close the loading popup if it is showing.
 */
package com.solralix.tiger.chatroom.request;

import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class UserInfoHandler extends BaseJsonHttpResponseHandler
{
    final UserInfoRequest request;

	UserInfoHandler(UserInfoRequest request)
	{
		super();
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object response)
	{
		request.callback.onFailure();
		if(request.loading.getDialog().isShowing())
		{
			request.loading.getDialog().dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) 
	{
		BeibeiBase base = (BeibeiBase)response;
		// A reply that parses but has any other status reaches neither callback method.
		if(base != null && base.status == 200)
		{
			ChatUserBean u = UserInfoRequest.parseChatUser(rawJsonResponse);
			Toast.makeText(request.activity, base.message, Toast.LENGTH_SHORT).show();
			request.callback.onSuccess(u);
		}
		if(request.loading.getDialog().isShowing())
		{
			request.loading.getDialog().dismiss();
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable
	{
		Object object = null;
		if(!isFailure)
		{
			object = BeibeiBase.getMessage(rawJsonData);
		}
		return object;
	}
}
