/*
 * Forwards the count chosen in a BuyFlowersDialog to ActivitySoundItem.buyFlowers for the item it
 * was created with.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.BuyFlowersDialog;

final class SoundItemListener implements BuyFlowersDialog.OnBuyListener{

	final ActivitySoundItem item;
	
	SoundItemListener(ActivitySoundItem a){
		item = a;
	}
	
	@Override
	public void onBuy(int buyCount) {
		ActivitySoundItem.buyFlowers(item, buyCount);
	}

}
