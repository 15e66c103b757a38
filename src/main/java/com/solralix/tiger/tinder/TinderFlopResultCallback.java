/*
 * Handles the server's card response for the flop screen. A TinderCardList resets the cards, binds
 * the new list and shows it, while a plain BeibeiBase shows its message as a toast. The progress
 * dialog is closed in every case.
 */
package com.solralix.tiger.tinder;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderFlopResultCallback implements BaseRequest.RequestCallback {
	final TinderFlopActivity activity;

	TinderFlopResultCallback(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		// Failure closes the progress dialog before the toast, so the screen is not left blocked.
		activity.dialogHelper.getDialog().dismiss();
		Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(Object o) {
		// The TinderCardList check comes before the BeibeiBase one. An object of neither type gets
		// no toast, but the dialog below is still dismissed.
		if (o instanceof TinderCardList) {
			TinderCardList cardList = (TinderCardList) o;
			activity.resetCards();
			activity.bindCardList(cardList);
			TinderFlopActivity.showCards(activity, cardList);
		} else if (o instanceof BeibeiBase) {
			BeibeiBase base = (BeibeiBase) o;
			Toast.makeText(activity, 
					base.message,
					Toast.LENGTH_SHORT
					).show();
		}

		activity.dialogHelper.getDialog().dismiss();
	}
}
