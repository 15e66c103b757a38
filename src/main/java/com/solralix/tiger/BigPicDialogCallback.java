/*
 * Passes the count picked in a BuyFlowersDialog to BrowserBigPic2Activity.buyFlowers, together
 * with the activity this callback was built with.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.BuyFlowersDialog;

final class BigPicDialogCallback implements BuyFlowersDialog.OnBuyListener {
	final BrowserBigPic2Activity activity;

	BigPicDialogCallback(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
	}

	@Override
	public final void onBuy(int count) {
		BrowserBigPic2Activity.buyFlowers(activity, count);
	}
}
