/*
 * Final step of abandoning a payment. It closes any pending progress, shows the pay-fail toast,
 * sets result -1 and finishes the current activity, then dismisses the PayDialog held by the
 * DiscardPayListener.
 */
package com.lanmevia.sdk.activity;

import android.widget.Toast;

import com.lanmevia.sdk.activity.dialog.DialogCallback;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

/**
 * 确认放弃支付：提示失败并关闭页面
 */
final class DiscardConfirmAction extends DialogCallback {

	final DiscardPayListener discardListener;

	DiscardConfirmAction(
			final DiscardPayListener listener) {
		discardListener = listener;
	}

	@Override
	public final void onAction() {
		// Runs only when a pay callback exists; that callback is expected to be a
		// ProgressResponseHandler so its dialog can be dismissed.
		if (FastPay.payCallback != null) {
			((ProgressResponseHandler) FastPay.payCallback)
					.dismissProgress();
			FastPay.startPay();
		}
		Toast.makeText(
				FastPay.currentActivity,
				ResourceHelper.getInstance(FastPay.currentActivity).getString(
						"fastpay_pay_fail"), Toast.LENGTH_LONG)
				.show();
		FastPay.currentActivity.setResult(-1);
		FastPay.currentActivity.finish();
		discardListener.activeDialog.dismiss();
	}
}
