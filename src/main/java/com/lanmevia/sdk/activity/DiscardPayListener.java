/*
 * On confirm from the pay dialog, asks again with an alert offering a cancel button. Only its
 * positive action, a DiscardConfirmAction, actually abandons the payment and dismisses the stored
 * dialog.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.AlertDialogBuilder;
import com.lanmevia.sdk.activity.dialog.DialogActionListener;
import com.lanmevia.sdk.activity.dialog.PayDialog;

/**
 * 放弃支付前再次确认
 */
final class DiscardPayListener implements DialogActionListener {

	final PayDialog activeDialog;
	final FastPay fastPay;

	DiscardPayListener(final FastPay fp,
			final PayDialog paydialogfragment) {
		fastPay = fp;
		activeDialog = paydialogfragment;
	}

	@Override
	public final void onConfirm() {
		new AlertDialogBuilder(FastPay.currentActivity).setMessage("确定放弃本次支付？")
				.addCancelButton().setPositiveAction(new DiscardConfirmAction(this)).show();
	}
}
