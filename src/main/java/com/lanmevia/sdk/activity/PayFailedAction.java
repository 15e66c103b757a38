/*
 * Dialog action that shows the pay-fail string as a long toast, sets result code -1 on the current
 * FastPay activity and finishes it.
 */
package com.lanmevia.sdk.activity;

import android.widget.Toast;

import com.lanmevia.sdk.activity.dialog.DialogCallback;
import com.lanmevia.sdk.activity.res2jar.ResourceHelper;

final class PayFailedAction extends DialogCallback {

	@Override
	public final void onAction() {
		Toast.makeText(FastPay.currentActivity,
				ResourceHelper.getInstance(FastPay.currentActivity).getString("fastpay_pay_fail"),
				Toast.LENGTH_LONG).show();
		FastPay.currentActivity.setResult(-1);
		FastPay.currentActivity.finish();
	}
}
