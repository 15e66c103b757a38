/*
 * Integer-result callback tied to a MainChargeActivity, receiving the current balance in onResult.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.AppUtils;

final class MainChargeCallback implements AppUtils.IntCallback{

	final MainChargeActivity activity;
	
	MainChargeCallback(MainChargeActivity a){
		activity = a;
	}
	
	@Override
	public void onResult(int vcoinnow) {
	}

}
