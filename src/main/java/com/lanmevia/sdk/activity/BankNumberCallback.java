/*
 * Handles the parameter-list response. On success it records the config version, copies every
 * returned key/value pair into fastPay.prefs and then shows the payment confirmation for the
 * stored queryResult. A null response, an empty parameter list or a nonzero code shows a message
 * instead.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.ParamListResponse;
import com.lanmevia.sdk.activity.network.ResponseListener;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

import java.util.Map;

/**
 * 保存返回的参数列表后显示支付确认
 */
final class BankNumberCallback implements ResponseListener {

	final FastPay fastPay;

	BankNumberCallback(final FastPay fastPay) {
		this.fastPay = fastPay;
	}

	@Override
	public final void onResult(final BaseResponse response) {
		if (response == null) {
			FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
					.getString("fastpay_network_fail"));
			return;
		}
		if (response.getCode() == 0) {
			final ParamListResponse param = (ParamListResponse) response;
			// The config version is saved before the parameter count is checked. It is therefore
			// stored even when the list turns out empty and the bank-number message is shown.
			fastPay.prefs.put("cfgversion", fastPay.configVersion);
			if (param.paramNum > 0) {
				final Map<String, String> map = param.getParamMap();
				if ((map != null) && (map.size() > 0)) {
					for (final Map.Entry<String, String> obj : map
							.entrySet()) {
						fastPay.prefs.put(
								obj.getKey(),
								obj.getValue());
					}
					// Confirmation follows only a non-empty map; paramNum > 0 with a null or empty
					// map falls through to the bank-number message below.
					fastPay.showPayConfirm(fastPay.queryResult);
					return;
				}
			}
			FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
					.getString("fastpay_pay_bank_num"));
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
