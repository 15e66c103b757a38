/*
 * Response handler that shows a non-cancelable progress dialog when created and dismisses it when
 * onResponse arrives, provided its activity is not finishing.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanmevia.sdk.activity.response.BaseResponse;

class ProgressResponseHandler implements ResponseHandler {

	private ProgressDialog progressDialog;
	private Activity activity;
	final FastPay fastPay;

	public ProgressResponseHandler(final FastPay fp,
			Activity parentActivity, String progressMsg) {
		fastPay = fp;
		// With a null activity no dialog is created, so dismissProgress and onResponse later do
		// nothing.
		if (parentActivity == null) {
			return;
		}
		activity = parentActivity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(progressMsg);
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
	}

	public final void dismissProgress() {
		if ((progressDialog == null) || !progressDialog.isShowing()) {
			return;
		}
		progressDialog.dismiss();
	}

	@Override
	public void onResponse(BaseResponse baseresponse) {
		if (activity != null && !activity.isFinishing()) {
			dismissProgress();
		}
	}
}
