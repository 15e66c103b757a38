/*
 * Handles a page of supporter data for ManageMyNestActivity and reads the activity's mode to tell
 * a refresh from a load-more. In both modes it first resets the footer or ends the pull refresh.
 * It then drops responses that are null, not status 200, or lack an attachment. A refresh replaces
 * the adapter contents and shows no-more when the list is null or empty, while a load-more
 * appends. The list view then switches to the supporters adapter if it held no adapter or the
 * topics adapter, and the raw JSON is cached under nestId unless the status is 800.
 */
package com.solralix.tiger;

import com.solralix.tiger.adapter.MyNestTopicsAdapter;
import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.SupportersAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class SupportersResponseHandler extends BaseJsonHttpResponseHandler{

	final String nestId;
	final ManageMyNestActivity activity;
	
	SupportersResponseHandler(ManageMyNestActivity a, String n){
		activity = a;
		nestId = n;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData,
			Object errorResponse) {
		// Failure clears the same indicator as success: the footer for load-more and the pull
		// header for refresh. Any other mode leaves both alone.
		if (activity.mode == ManageMyNestActivity.LoadMode.LOAD_MORE) {
			activity.footer.setState(0);
		}else if (activity.mode == ManageMyNestActivity.LoadMode.REFRESH) {
			activity.pullListView.onRefreshComplete();
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
		BeibeiBase supporters = (BeibeiBase)o;
		if (activity.mode == ManageMyNestActivity.LoadMode.LOAD_MORE) {
			activity.footer.setState(0);
		}else if (activity.mode == ManageMyNestActivity.LoadMode.REFRESH) {
			activity.pullListView.onRefreshComplete();
		}
		if(supporters == null ||supporters.status!=200||supporters.attachment == null) return;
		
		switch (activity.mode) {
		case REFRESH:
			if (((SupportersAttachment)supporters.attachment).getLists()==null||((SupportersAttachment)supporters.attachment).getLists().size()==0) {
				activity.footer.showNoMore();
			}
			if (activity.memberAdapter==null) {
				activity.memberAdapter = new SupportersAdapter(activity, ((SupportersAttachment)supporters.attachment).getLists());
			}else {
				activity.memberAdapter.setSupporters(((SupportersAttachment)supporters.attachment).getLists());
			}
			activity.listView.setAdapter(activity.memberAdapter);
			break;
		case LOAD_MORE:
			// Load-more relies on memberAdapter having been created by an earlier refresh.
			activity.memberAdapter.addSupporters(((SupportersAttachment)supporters.attachment).getLists());
			break;
		default:
			break;
		}
		
		if (activity.listView.getAdapter()==null||activity.listView.getAdapter() instanceof MyNestTopicsAdapter) {
			activity.listView.setAdapter(activity.memberAdapter);
		}
		if(statusCode!=800)
			CacheFileUtils.saveBytes(nestId, rawJsonResponse.getBytes());
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		return isFailure?null:SupportersAttachment.getSupporters(rawJsonData);
	}

}
