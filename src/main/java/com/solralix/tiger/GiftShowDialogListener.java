/*
 * Reacts to a gift being chosen on the gift screen by building a GiftDialog for it, storing it on
 * the activity and showing it.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.Gift;
import com.solralix.ui.dialog.GiftDialog;

final class GiftShowDialogListener implements GiftShowActivity.GiftSelectListener {
    final GiftShowActivity activity;

    GiftShowDialogListener(GiftShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGiftSelected(Gift gift) {
        // A null gift is ignored; the dialog gets the screen's target name and an inner
        // SendGiftCountListener bound to the chosen gift.
        if (gift != null) {
            activity.giftDialog = new GiftDialog(activity, 99, gift,
                    activity.targetName, 1, activity.new SendGiftCountListener(gift));
            if (activity.giftDialog != null) {
                activity.giftDialog.show();
            }
        }
    }
}
