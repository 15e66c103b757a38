/*
 * Click handler for a PayDialog button that first requests card binding with FastPay's paramUrl
 * and then dismisses the dialog.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

import com.lanmevia.sdk.activity.dialog.PayDialog;

final class CancelDialogClickListener implements
		android.view.View.OnClickListener {

	final PayDialog activeDialog;
	final FastPay fastPay;

	CancelDialogClickListener(final FastPay fp,
			final PayDialog paydialogfragment) {
		fastPay = fp;
		activeDialog = paydialogfragment;
	}

	@Override
	public final void onClick(final View view) {
		fastPay.requestBindCard(fastPay.paramUrl);
		activeDialog.dismiss();
	}
}
