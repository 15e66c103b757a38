/*
 * Handles the session query response. A null response shows the network-fail message. Type 32768
 * drops the current and saved session and restarts initialization with the same pay callback.
 * Otherwise code 0 stores the token and the InitResponse before checking the config version, and
 * other codes show the server message or the fallback string.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.InitResponse;
import com.lanmevia.sdk.activity.network.ResponseListener;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.PaySessionManager;

final class SessionQueryCallback implements ResponseListener {

	final FastPay fastPay;

	SessionQueryCallback(final FastPay fastPay) {
		this.fastPay = fastPay;
	}

	@Override
	public final void onResult(final BaseResponse response) {
		if (response == null) {
			FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
					.getString("fastpay_network_fail"));
		} else if (response.type == 32768) {
			// 状态为 32768 时清除会话后重新发起
			PaySessionManager.getInstance().clear();
			PaySessionManager.getInstance().clearSaved(FastPay.currentActivity);
			fastPay.initPayment(FastPay.payCallback);
		} else {
			if (response.code == 0) {
				final InitResponse init = (InitResponse) response;
				// queryResult is what BankNumberCallback later passes to showPayConfirm, so it
				// must be stored here first.
				FastPay.sessionToken = response.getToken();
				fastPay.queryResult = init;
				FastPay.checkConfigVersion(fastPay, init);
			} else {
				final String err = response.message;
				if (TextUtils.isEmpty(err)) {
					FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
							.getString("fastpay_network_fail"));
				} else {
					FastPay.showMessage(err);
				}
			}
		}
	}
}
