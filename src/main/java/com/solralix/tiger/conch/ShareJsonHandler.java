/*
 * Reports the result of a share request in the given popup. parseResponse turns a successful body
 * into a BeibeiBase, and onSuccess shows centred success or failure text and closes the popup
 * later. Status 200 also finishes the activity, and a null parse result leaves the popup
 * untouched. Transport failures show a failure line with an icon.
 */
package com.solralix.tiger.conch;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ShareJsonHandler extends BaseJsonHttpResponseHandler {
	final ShareBeikeActivity activity;
	final BeikeDialog dialog;
	
	ShareJsonHandler(ShareBeikeActivity activity, BeikeDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String errorResponse,
			Object errorObject) {
		dialog.showFailure("分享失败!");
		dialog.dismissLater();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if(base != null) {
			if(base.status == 200) {//分享成功
				// The server's message is shown when present; the default success text is used
				// only when the message is null.
				dialog.showCenteredText(base.message == null?"分享成功":base.message);
				activity.finish();
			}else {
				dialog.showCenteredText("分享失败!");
			}
			dialog.dismissLater();
		}
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		Object result = null;
		if(!isFailure) {
			result =  BeibeiBase.getMessage(rawJsonData);
		}
		return result;
	}

}
