/*
 * Starts a UidQueryTask for a gift row when it is clicked, but only if the gift has a user.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.entity.RecordGift;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.UidQueryTask;

final class RecordGiftRegiftClickListener implements View.OnClickListener {

    RecordGiftRegiftClickListener(RecordGiftActivity.GiftAdapter owner, RecordGift gift) {
        this.owner = owner;
        this.gift = gift;
    }

    @Override
    public final void onClick(View view) {
        if (gift.user != null) {
            // RecordGiftReplyCallback reads selectedGift on a 200 result to set isReply, then
            // clears it.
            owner.activity.selectedGift = gift;
            // The task is kept in giftService and reports to activity.giftCallback; the event is
            // tracked only after the task is submitted.
            owner.activity.giftService = new UidQueryTask(owner.activity.giftCallback, gift.user.uid, gift.sgid);
            AsyncTaskExecutor.executeOnPool(owner.activity.giftService, new Void[0]);
            EventTracker.track("regft");
        }
    }

    final RecordGiftActivity.GiftAdapter owner;
    final RecordGift gift;
}
