/*
 * Handles the pay or bind response in three branches. On code 0 it forwards the response to the
 * pay callback and decrypts the returned data with the session key into signValue. It then
 * finishes at once or opens the card pay page. Code 223 forwards the response and shows a
 * non-cancelable alert whose button starts a new bind. Any other code shows the server message, or
 * the network-fail string when that is empty.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;

import com.lanmevia.sdk.activity.dialog.AlertBuilder;
import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.PayResponse;
import com.lanmevia.sdk.activity.network.ResponseListener;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DesProxy;

/**
 * 支付/绑卡回调
 */
final class PayResponseCallback implements ResponseListener {

	final FastPay fastPay;

	PayResponseCallback(final FastPay fastPay) {
		this.fastPay = fastPay;
	}

	@Override
	public final void onResult(final BaseResponse response) {
		if (response == null) {
			FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
					.getString("fastpay_network_fail"));
		} else if (response.code == 0) {
			FastPay.payCallback.onResponse(response);
			final PayResponse r = (PayResponse) response;
			FastPay.signValue = DesProxy.decrypt(r.data,
					FastPay.sessionKey);
			// With a non-empty bindId the flow calls startPay and finishWithResult(null) instead
			// of building a CardPayPage.
			if (!TextUtils.isEmpty(fastPay.bindId)) {
				FastPay.startPay();
				FastPay.finishWithResult(null);
			} else {
				final CardPayPage webView = new CardPayPage(
						FastPay.currentActivity, fastPay.prefs);
				webView.showPayView();
			}
		} else if (response.code == 223) {
			FastPay.payCallback.onResponse(response);
			new AlertBuilder(FastPay.currentActivity).setMessage(response.message)
					.setNonCancelable()
					.setPositiveButton(ResourceHelper.getInstance(FastPay.currentActivity).getString(
							"fastpay_pay_new_bind"),
							new BindConfirmAction(this)).show();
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
