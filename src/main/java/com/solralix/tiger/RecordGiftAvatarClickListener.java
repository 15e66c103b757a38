/*
 * Opens TheGodMainActivity for gift.user's uid on click; gift.user must be non-null because its
 * uid is read without a check.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.RecordGift;

final class RecordGiftAvatarClickListener implements View.OnClickListener {

    RecordGiftAvatarClickListener(RecordGiftActivity.GiftAdapter owner, RecordGift gift) {
        this.owner = owner;
        this.gift = gift;
    }

    @Override
    public final void onClick(View view) {
        TheGodMainActivity.launch(owner.activity, gift.user.uid);
    }

    final RecordGiftActivity.GiftAdapter owner;
    final RecordGift gift;

}
