/*
 * Decides what a tap on a card tile does. For a non-VIP user, a locked tile opens an upgrade
 * confirm dialog whose button is handled by VipUpgradeListener. Otherwise a tap either opens the
 * owner's flop screen or, when the adapter has a myPhoto and a non-zero mode, attaches that photo
 * to the card and shows a TinderCardDialog.
 */
package com.solralix.tiger.tinder.adapter;

import android.view.View;

import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.tinder.entity.TinderCard;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.dialog.TinderCardDialog;

final class CardPhotoClickListener implements View.OnClickListener {
	final CardAdapter adapter;
	final TinderCard card;

	CardPhotoClickListener(CardAdapter adapter, TinderCard card) {
		this.adapter = adapter;
		this.card = card;
	}

        @Override
        public final void onClick(View v) {
            // locked is read at click time, so changing it also affects taps on tiles already on
            // screen.
            if (adapter.locked && !CardAdapter.isVip()) {
                DialogUtils
                        .createConfirmDialog(adapter.activity,
                                "提示", "只有vip才可以查看翻了我的人，快来升级vip吧",
                                "升级vip", new VipUpgradeListener(this))
                        .show();
            } else {
                if (card != null) {
                    // An adapter from the first constructor keeps myPhoto null unless it is set
                    // later, so every tap on its tiles goes to TinderFlopActivity.
                    if (adapter.myPhoto == null || adapter.mode == 0) {
                        TinderFlopActivity.start(adapter.activity, card.getUid());
                    } else {
                        // Changes the shared card object, so the card keeps this photo after the
                        // dialog closes.
                        card.setMypic(adapter.myPhoto);
                        TinderCardDialog dialog = new TinderCardDialog(
                        		adapter.activity, card);
                        dialog.show();
                    }
                }
            }
        }
    }
