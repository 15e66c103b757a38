/*
 * Handles the nest-info reply for MyCreationActivity. It always ends pull-to-refresh. With a
 * parsed attachment, it records the member count, plate status and pid on the activity, shows the
 * header and calls loadList. It then caches the raw JSON and adjusts the publish controls. tabType
 * and pid are set before loadList is called.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NestInfoAttachment;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class NestInfoResponseHandler2 extends BaseJsonHttpResponseHandler {

	final MyCreationActivity activity;

	final String cacheKey;

	NestInfoResponseHandler2(MyCreationActivity activity, String cacheKey) {
		super();
		this.activity = activity;
		this.cacheKey = cacheKey;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : NestInfoAttachment
				.getNestInfo(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		activity.pullList.onRefreshComplete();
		// Unlike the list handlers, beibeiBase.status is not checked, so any reply carrying an
		// attachment is used.
		if (beibeiBase != null && beibeiBase.attachment != null) {
			NestInfoAttachment attachment = (NestInfoAttachment) beibeiBase.attachment;
			activity.supporterCount = attachment.getMember();
			Plate plate = attachment.getPlate();
			activity.showNestInfo(activity.supporterCount,
					plate);
			activity.headerView.setVisibility(View.VISIBLE);
			// The plate status becomes tabType, which ItemClickListener reads: 1 means topic rows
			// and anything else means supporter rows.
			activity.tabType = plate.getStatus();
			activity.pid = plate.getPid();
			activity.loadList();
			// As in the list handlers, statusCode 800 skips caching.
			if (statusCode != 800) {
				CacheFileUtils.saveBytes(cacheKey,
						rawJsonResponse.getBytes());
			}
			// A member viewing in supportMode gets the publish button disabled, the label set to
			// the supported text, and the title bar's right view hidden.
			if (attachment.getIsmember() == 1 && activity.supportMode) {
				activity.publishBtn.setClickable(false);
				activity.publishLabel.setText("已支持");
				activity.titleBar.getRightView().setVisibility(View.GONE);
			}
			// The publish button appears only for tabType 1 outside supportMode.
			if (activity.tabType == 1 && !activity.supportMode) {
				activity.showPublishButton();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String arg3, Object errorResponse) {
		activity.pullList.onRefreshComplete();
	}

}
