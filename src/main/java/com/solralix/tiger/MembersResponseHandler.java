/*
 * Handles the JSON reply for one page of BeiWoMemberActivity's member list. parseResponse turns a
 * successful body into a BeibeiBase, and onSuccess appends it to the activity's members before
 * finishLoading runs. On failure only finishLoading runs.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.BeiwoMembers;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MembersResponseHandler extends BaseJsonHttpResponseHandler<Object>{
	final BeiWoMemberActivity activity;
	final int pageType;
	MembersResponseHandler(BeiWoMemberActivity activity, int pageType){
		this.activity = activity;
		this.pageType = pageType;
	}
	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if(isFailure){
			return null;
		}else{
			return BeiwoMembers.getMessage(rawJsonData);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, Object errorResponse) {
		BeiWoMemberActivity.finishLoading(activity);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase base=(BeibeiBase) response;
		// For pageType 1 with data, the reply is cached and the old members are cleared so the
		// page replaces the list; other page types only append.
		if (pageType == 1 && base != null) {
			BeiWoMemberActivity.saveToCache(activity, base);
			activity.members.clear();
		}
		// Called even when base is null, so appendMembers has to accept null.
		BeiWoMemberActivity.appendMembers(activity, base);
		BeiWoMemberActivity.finishLoading(activity);
	}
}
