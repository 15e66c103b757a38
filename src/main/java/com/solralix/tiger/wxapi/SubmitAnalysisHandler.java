/*
 * Logs under one tag whether the analytics GET sent from WXEntryActivity succeeded or failed; the
 * status code, headers and body are ignored.
 */
package com.solralix.tiger.wxapi;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

final class SubmitAnalysisHandler extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		Log.w("sumitAnalysisData", "failure!!!!!!!");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.w("sumitAnalysisData", "success!!!!!!!");
	}
	
	final WXEntryActivity activity;
	
	SubmitAnalysisHandler(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}
}
