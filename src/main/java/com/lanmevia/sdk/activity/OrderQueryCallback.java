/*
 * Handles the order query response. On success it discards the current and saved payment session
 * and rebuilds one from a fresh DES key index, the order's merchant and order IDs and the returned
 * bind and card info. It saves that session and then requests the pay order. A null response or
 * nonzero code only shows a message, using the network-fail string when the server message is
 * empty.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.lanmevia.sdk.activity.response.BaseResponse;
import com.lanmevia.sdk.activity.response.CardResponse;
import com.lanmevia.sdk.activity.network.ResponseListener;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;
import com.lanmevia.sdk.activity.utils.DesProxy;
import com.lanmevia.sdk.activity.utils.OrderInfo;
import com.lanmevia.sdk.activity.utils.PaySessionManager;

final class OrderQueryCallback implements ResponseListener {

	final OrderInfo orderInfo;
	final FastPay fastPay;

	OrderQueryCallback(final FastPay fp, final OrderInfo orderInfo2) {
		fastPay = fp;
		orderInfo = orderInfo2;
	}

	@Override
	public final void onResult(final BaseResponse response) {
		if (response == null) {
			FastPay.showMessage(ResourceHelper.getInstance(FastPay.currentActivity)
					.getString("fastpay_network_fail"));
			return;
		}
		if (response.getCode() == 0) {
			// 请求成功，重建并保存支付会话
			final CardResponse init = (CardResponse) response;
			final Activity activity = FastPay.currentActivity;
			// Both the in-memory session and the copy saved for the activity are cleared, so no
			// field from an earlier order carries into the new session.
			PaySessionManager.getInstance().clear();
			PaySessionManager.getInstance().clearSaved(activity);
			final int seckey = DesProxy.getKeyIndex();
			PaySessionManager.getInstance().setKeyIndex(seckey);
			PaySessionManager.getInstance().setMerchantId(orderInfo.getMerchantId());
			PaySessionManager.getInstance().setOrderId(orderInfo.getOrderId());
			PaySessionManager.getInstance().setBindInfo(init.bindInfo);
			PaySessionManager.getInstance().setCardInfo(init.cardInfo);

			PaySessionManager.getInstance().save(FastPay.currentActivity);
			fastPay.requestPayOrder();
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
