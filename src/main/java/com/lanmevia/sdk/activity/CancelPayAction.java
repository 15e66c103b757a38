/*
 * Dialog action that sets result code 99 on the current FastPay activity and then finishes it.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.DialogCallback;

/**
 * 以结果码 99 关闭当前支付页面
 */
final class CancelPayAction extends DialogCallback {

	final FastPay fastPay;

	CancelPayAction(final FastPay fp) {
		fastPay = fp;
	}

	@Override
	public final void onAction() {
		FastPay.currentActivity.setResult(99);
		FastPay.currentActivity.finish();
	}
}
