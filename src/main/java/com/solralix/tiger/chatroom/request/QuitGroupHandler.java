/*
 * Turns the quit-group reply into a callback. A successful, parseable reply passes the raw JSON
 * string to onSuccess, and a failed request calls onFailure. A null parse result calls neither, so
 * the caller receives no result. No popup or toast is involved.
 */
package com.solralix.tiger.chatroom.request;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class QuitGroupHandler extends BaseJsonHttpResponseHandler
{
	final QuitGroupRequest request;
	
	QuitGroupHandler(QuitGroupRequest request)
	{
		this.request = request;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object response)
	{
		request.callback.onFailure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) 
	{
		BeibeiBase base = (BeibeiBase)response;
		if(base != null)
		{
			request.callback.onSuccess(rawJsonResponse);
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
