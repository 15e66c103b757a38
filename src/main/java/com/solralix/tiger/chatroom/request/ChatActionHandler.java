/*
 * Handles the reply to ChatActionRequest. On success the body is parsed into a BeibeiBase message,
 * that message is toasted, and the callback then receives the raw JSON string. A failed request
 * calls the callback's onFailure. Both paths close the request's loading popup if it is showing.
 */
package com.solralix.tiger.chatroom.request;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ChatActionHandler extends BaseJsonHttpResponseHandler
{
    final ChatActionRequest request;

	ChatActionHandler(ChatActionRequest request)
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
		// A null parse result skips both the toast and the callback, but the popup is still closed
		// below.
		if(base!=null)
		{
			Toast.makeText(request.activity, base.message, Toast.LENGTH_SHORT).show();
			request.callback.onSuccess(rawJsonResponse);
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
