package com.lanmevia.sdk.activity;

import android.view.View;

/**
 * 确认支付按钮回调
 */
final class SubmitPayClickListener implements View.OnClickListener {

	final CardPayPage payActivity;

	SubmitPayClickListener(final CardPayPage page) {
		payActivity = page;
	}

	@Override
	public final void onClick(final View view) {
		// The agreement must be ticked first. With phone verification, the code and phone must
		// pass validateVerifyCode before bindCard submits the payment with that phone.
		if (!payActivity.active) {
			payActivity.showMessage("fastpay_pay_select_protocol");
		} else if (payActivity.verifyPhone) {
			final String scode = payActivity.codeField.getText()
					.toString().trim();
			final String phone = payActivity.phoneField.getText()
					.toString().trim();
			final boolean checked = CardPayPage.validateVerifyCode(payActivity, scode, phone);
			if (checked) {
				CardPayPage.bindCard(payActivity, phone);
			}
		} else {
			final String cvv2 = payActivity.phoneField.getText()
					.toString().trim();
			CardPayPage.bindCard(payActivity, cvv2);
		}
	}
}
