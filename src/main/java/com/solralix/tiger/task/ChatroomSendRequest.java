package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * This task is for send message to chatroom.
 */
public final class ChatroomSendRequest extends BaseRequest {
	
	/** The appId. */
	private int appId;
	
	/** The content. */
	private String content;
	
	Activity activity;
	
	/**
	 * The request is sent from the constructor, so building the object starts the network call and
	 * shows the loading dialog.
	 */
	public ChatroomSendRequest(Activity activity, long topicId, int type, String uids, RequestCallback requestCallback) {
		super(requestCallback);
		this.activity = activity;
		// The dialog has to exist before sendRequest, which shows it.
		dialog = new LoadingHelper(activity);
		sendRequest(topicId, type, uids);
	}
	
	public ChatroomSendRequest(Activity activity, long topicId, String groupIds, String content, int appId, RequestCallback requestCallback) {
		super(requestCallback);
		this.activity = activity;
		dialog = new LoadingHelper(activity);
		this.content = content;
		this.appId = appId;
		// Type 2 makes the plain branch send the ids as qids.
		sendRequest(topicId, 2, groupIds);
	}
	
	LoadingHelper dialog;
	private void sendRequest(long topicId, int type, String uids) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		// -888 and -999 are sentinel topic ids: -888 sends "qid" to GACT_SHARE, and -999 sends
		// "qids" with content and appid to SEND_QUN_CHAT.
		if (topicId == -888L) {
			//发送qq好友log
			params.put("thirdType", "10");
			params.put("qid", uids);
		} else if (topicId == -999L) {
			//发送qq群log
			params.put("thirdType", "10");
			params.put("qids", uids);
			params.put("content", content);
			params.put("appid", "" + appId);
		} else {
			params.put("tid", String.valueOf(topicId));
			params.put("type", String.valueOf(type));
			if (type == 2) {
				params.put("qids", uids);
			}
		}
		dialog.getDialog().show();
		String url = topicId == -888L ? ApiUrls.GACT_SHARE : ApiUrls.SEND_QUN_CHAT;
		// -999, like a topic send, goes to the group URL.
		if (topicId == -999L) {
			url = ApiUrls.SEND_QUN_CHAT;
		}
		ApiClient.getWithParams(url, params, new ChatroomSendHandler(this));
	}
}
