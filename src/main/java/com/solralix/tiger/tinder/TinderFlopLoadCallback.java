/*
 * Reads cached cards for the flop screen. A hit shows them and closes the progress dialog, a null
 * result shows a network-disconnected toast, and a failure opens the dialog. Every path then
 * requests one batch from the server with cardsLoaded and targetUid.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.tiger.utils.Toaster;

final class TinderFlopLoadCallback implements GetCallback {
	final TinderFlopActivity activity;

	TinderFlopLoadCallback(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		// Checking isShowing first leaves an already visible dialog as it is while the server
		// request runs.
		if (!activity.dialogHelper.getDialog().isShowing()) {
			activity.dialogHelper.getDialog().show();
		}
		activity.cardPager.loadCards(activity.cardsLoaded, 1, String.valueOf(activity.targetUid));
	}

	@Override
	public final void onSuccess(Object o) {
		TinderCardList cardList = (TinderCardList) o;
		if (cardList != null) {
			TinderFlopActivity.showCards(activity, cardList);
			activity.dialogHelper.getDialog().dismiss();
		} else {
			Toaster.getInstance(activity).showNetWorkIsDisconnectToast();
		}
		activity.cardPager.loadCards(activity.cardsLoaded, 1, String.valueOf(activity.targetUid));
	}
}
