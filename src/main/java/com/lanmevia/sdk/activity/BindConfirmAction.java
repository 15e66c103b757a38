/*
 * Dialog action behind the new-bind button that PayResponseCallback shows for code 223: it builds
 * a CardPayPage from the FastPay prefs and shows its payment view.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.DialogCallback;

final class BindConfirmAction extends DialogCallback {

	final PayResponseCallback payCallback;

	BindConfirmAction(final PayResponseCallback callback) {
		payCallback = callback;
	}

	@Override
	public final void onAction() {
		final CardPayPage webView = new CardPayPage(
				FastPay.currentActivity, payCallback.fastPay.prefs);
		webView.showPayView();
	}
}
