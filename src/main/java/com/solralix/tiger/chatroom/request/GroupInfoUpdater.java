/*
 * Sends an edited name, notice and intro for the group set by setQid on behalf of the user set by
 * setUid, keeping a loading popup up until GroupInfoHandler closes it.
 */
package com.solralix.tiger.chatroom.request;

import android.app.Activity;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

public final class GroupInfoUpdater 
{
	Activity activity;
	private long uid;
	private long qid;
	LoadingHelper loading;
	
	public GroupInfoUpdater(Activity activity)
	{
		this.activity = activity;
		loading = new LoadingHelper(activity);
	}
	
	/**
	 * setUid and setQid must be called before updateGroupInfo; otherwise both ids go out as "0".
	 */
	public final void setUid(long uid)
	{
		this.uid = uid;
	}
	
	public final void setQid(long qid)
	{
		this.qid = qid;
	}
	
	public final void updateGroupInfo(String gName, String gNotice, String gIntro)
	{
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		params.put("name", gName);
		params.put("notice", gNotice);
		params.put("intro", gIntro);
		
		// Shown before the call so that the handler's dismiss, on success or failure, has a dialog
		// to close.
		loading.getDialog().show();
		
		ApiClient.getWithParams(ApiUrls.EDIT_QUN_INFO, params, 
				new GroupInfoHandler(this));
	}
}
