/*
 * Fetches chat group data and passes its notice to the ChatActivity: parseResponse turns the raw
 * JSON into a BeibeiBase through ChatGroupBean.getChatGroup, and onSuccess reads the ChatGroupBean
 * from its attachment.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ChatGroupNoticeHandler extends BaseJsonHttpResponseHandler {
	final ChatActivity activity;
	ChatGroupNoticeHandler(ChatActivity activity) {
		super();
		this.activity = activity;
	}
	/**
	 * Failures do nothing here.
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			Object errorResponse) {
	}
	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null && base.attachment != null) {
			ChatGroupBean data  = (ChatGroupBean) base.attachment;
			activity.showNotice(data.getNotice());
		}

	}
	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// A failed response is not parsed and yields null.
		return isFailure ? null : ChatGroupBean.getChatGroup(rawJsonData);
	}
}
