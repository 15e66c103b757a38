/*
 * Click handler for the get-code button. The trimmed phone number must pass validatePhone. Only
 * then is the button disabled, the code field cleared, the phone kept as boundPhone and a code
 * requested for it.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

/**
 * 获取短信验证码按钮回调
 */
final class ConfirmPayClickListener implements View.OnClickListener {

	final CardPayPage payActivity;

	ConfirmPayClickListener(final CardPayPage page) {
		payActivity = page;
	}

	@Override
	public final void onClick(final View view) {
		final String phone = payActivity.phoneField.getText().toString().trim();
		if (payActivity.validatePhone(phone)) {
			payActivity.getCodeButton.setEnabled(false);
			payActivity.codeField.setText("");
			payActivity.boundPhone = phone;
			CardPayPage.requestVerifyCode(payActivity, phone);
		}
	}
}
