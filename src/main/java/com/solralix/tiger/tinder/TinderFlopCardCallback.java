/*
 * Shows the result of a flop request as a dialog. When the response holds a card and the activity
 * is not paused, the card gets the user's own picture and a new TinderCardDialog replaces any open
 * one. Failure does nothing.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.ui.dialog.TinderCardDialog;

final class TinderFlopCardCallback implements BaseRequest.RequestCallback {
	final TinderFlopActivity activity;

	TinderFlopCardCallback(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		
	}

	@Override
	public final void onSuccess(Object o) {
		TinderCardList list = (TinderCardList) o;
		// The paused check keeps a late response from opening a dialog over an activity that has
		// left the foreground.
		if (list != null && list.card != null && !activity.paused) {
			list.card.setMypic(activity.myFile);
			// The visible dialog is dismissed before the field is replaced, so at most one confirm
			// dialog is on screen.
			if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
				activity.confirmDialog.dismiss();
			}
			activity.confirmDialog = new TinderCardDialog(activity, list.card);
			activity.confirmDialog.show();
		}
	}
}
