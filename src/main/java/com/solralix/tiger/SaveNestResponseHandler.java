/*
 * Handles the reply to saving nest settings and closes the BeikeDialog passed in on every outcome.
 * A network failure shows a save-failed toast. A parsed status of 200 shows a notice that the
 * change was submitted for review and takes effect once approved, and any other status shows the
 * server's message.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class SaveNestResponseHandler extends BaseJsonHttpResponseHandler{

	final ManageMyNestActivity activity;
	final BeikeDialog dialog;
	
	SaveNestResponseHandler(ManageMyNestActivity a, BeikeDialog d){
		activity = a;
		dialog = d;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData,
			Object errorResponse) {
		dialog.dismiss();
		AppUtils.showToast(activity, "保存失败!", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
		BeibeiBase message = (BeibeiBase)o;
		dialog.dismiss();
		// A null parse result shows nothing at all.
		if(message!=null)
			if(message.status==200){
				AppUtils.showToast(activity, "亲爱的贝贝：您的贝窝修改已经提交审核，您仍然可以继续使用贝窝，修改会在审核通过后生效。", Toast.LENGTH_SHORT);
			}else{
				String msg = message.message;
				AppUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
			}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		return isFailure?null:BeibeiBase.getMessage(rawJsonData);
	}

}
