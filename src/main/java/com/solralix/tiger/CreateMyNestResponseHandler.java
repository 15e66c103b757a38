/*
 * Handles the server reply to creating a nest. parseResponse builds a BeibeiBase only for
 * non-failure responses. onFailure closes the progress dialog and shows the HTTP status in a
 * toast. onSuccess closes the dialog if it is still showing, and then acts on the status inside
 * the parsed body.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.widget.Toast;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class CreateMyNestResponseHandler extends BaseJsonHttpResponseHandler<Object> {

	final CreateMyNestActivity activity;
	final BeikeDialog dialog;
	CreateMyNestResponseHandler( CreateMyNestActivity activity,BeikeDialog dialog ){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
			Object arg4) {

		dialog.dismiss();
		AppUtils.showToast(activity, "创建贝窝失败,请重试! errorCode:" + arg0,
				Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase base = (BeibeiBase) arg3;
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		// A null parse result returns silently, after the dialog has already been closed.
		if (base == null) {
			return;
		}

		// Only status 200 counts as created; any other value shows the server's message.
		if (base.status == 200) {
			AppUtils.showToast(activity, "创建贝窝成功!", Toast.LENGTH_SHORT);

			// The inputs are cleared before the screen closes.
			activity.nameEdit.setText("");
			activity.descriptionEdit.setText("");

			Intent intent = new Intent();
			intent.putExtra("success", true);
			// The caller must check for result code 8 and the "success" extra.
			activity.setResult(8, intent);
			activity.finish();
		} else {
			String message = base.message;
			AppUtils.showToast(activity, message, Toast.LENGTH_SHORT);
		}

	}

	@Override
	protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
		return arg1 ? null : BeibeiBase.getMessage(arg0);
	}

}
