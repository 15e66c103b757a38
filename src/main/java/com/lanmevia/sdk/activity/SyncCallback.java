/*
 * Progress callback for the payment start. After the base handling, a response with code 0 clears
 * FastPay.payCallback, so showMessage no longer tries to dismiss it.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;

import com.lanmevia.sdk.activity.response.BaseResponse;

final class SyncCallback extends ProgressResponseHandler {
	SyncCallback(FastPay page, Activity context2, String message) {
		super(page, context2, message);
		owner = page;
	}

	@Override
	public final void onResponse(BaseResponse response) {
		super.onResponse(response);
		if (response.getCode() == 0) {
			FastPay.payCallback = null;
		}
	}

	final FastPay owner;
}
