/*
 * Handles the nest-info response. It stops the refresh indicator and shows the member count and
 * plate. It then copies the plate's status and pid onto the activity as type and pid, and calls
 * requestData. The raw JSON is cached under nestId for any status other than 800.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NestInfoAttachment;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class NestInfoResponseHandler extends BaseJsonHttpResponseHandler{

	final String nestId;
	final ManageMyNestActivity activity;
	
	NestInfoResponseHandler(ManageMyNestActivity a, String nId){
		activity = a;
		nestId = nId;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData,
			Object errorResponse) {
		activity.pullListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
		BeibeiBase nestInfoAttachment = (BeibeiBase)o;
		activity.pullListView.onRefreshComplete();
		if(nestInfoAttachment == null||nestInfoAttachment.attachment == null){
			return;
		}
		int member = ((NestInfoAttachment)nestInfoAttachment.attachment).getMember();
		Plate plate = ((NestInfoAttachment)nestInfoAttachment.attachment).getPlate();
		ManageMyNestActivity.showNestInfo(activity, member, plate);
			
		// These assignments come before requestData, so the new values are already in place when
		// it runs.
		activity.type = plate.getStatus();
		activity.pid = plate.getPid();
			activity.requestData();
			
		if(statusCode!=800)
			CacheFileUtils.saveBytes(nestId, rawJsonResponse.getBytes());
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		// Error bodies are not parsed, so onFailure receives null as errorResponse.
		return isFailure?null:NestInfoAttachment.getNestInfo(rawJsonData);
	}

}
