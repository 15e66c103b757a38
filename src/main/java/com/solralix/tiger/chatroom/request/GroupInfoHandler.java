/*
 * Handles the reply to GroupInfoUpdater's edit request. On success the body is parsed as a chat
 * group, and if the result is non-null its message is toasted; either way the updater's loading
 * popup is closed if showing. A failure only closes the popup, and no result is passed back to any
 * caller.
 */
package com.solralix.tiger.chatroom.request;

import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class GroupInfoHandler extends BaseJsonHttpResponseHandler 
{
    final GroupInfoUpdater updater;

	GroupInfoHandler(GroupInfoUpdater updater) 
	{
		super();
		this.updater = updater;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, Object response)
	{
		if(updater.loading.getDialog().isShowing()) 
		{
			updater.loading.getDialog().dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) 
	{
		BeibeiBase<?> base = (BeibeiBase<?>)response;
		if(base != null)
		{
			Toast.makeText(updater.activity, base.message, Toast.LENGTH_SHORT).show();
		}
		if(updater.loading.getDialog().isShowing())
		{
			updater.loading.getDialog().dismiss();
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable 
	{
		Object group = null;
		if(!isFailure)
		{
			group = ChatGroupBean.getChatGroup(rawJsonData);
		}
		return group;
	}
}
