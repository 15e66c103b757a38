/*
 * Response listener that resets FastPay's static session token and session key to empty strings
 * for any response, including null.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.network.ResponseListener;

final class ClearPayDataCallback implements ResponseListener {

	@Override
	public final void onResult(final BaseResponse response) {
		FastPay.sessionToken = "";
		FastPay.sessionKey = "";
	}
}
