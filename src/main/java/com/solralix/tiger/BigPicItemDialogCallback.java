/*
 * Forwards the flower count chosen in a GiveFlowersDialog to BrowserBigPic2Activity.sendFlowers,
 * along with the did of the activity's current picModel, which must be set when a count is chosen.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.GiveFlowersDialog;

final class BigPicItemDialogCallback implements GiveFlowersDialog.CountListener {
	final BrowserBigPic2Activity activity;

	BigPicItemDialogCallback(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
	}

	@Override
	public final void onCountSelected(int count) {
    	BrowserBigPic2Activity.sendFlowers(activity, count,activity.picModel.did);
	}
}
