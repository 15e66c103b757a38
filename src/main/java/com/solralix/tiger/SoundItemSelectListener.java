/*
 * Count listener for the give-flowers dialog. It passes the chosen count and the item's sound did
 * to ActivitySoundItem.giveFlowers.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.GiveFlowersDialog;

final class SoundItemSelectListener implements GiveFlowersDialog.CountListener {
    final ActivitySoundItem item;

    SoundItemSelectListener(ActivitySoundItem item) {
        super();
        this.item = item;
    }

    @Override
    public void onCountSelected(int count) {
        ActivitySoundItem.giveFlowers(this.item, count, this.item.sound.did);
    }
}
