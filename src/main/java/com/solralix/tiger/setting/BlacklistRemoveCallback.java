/*
 * Runs after a removal task reports a status. On 200 it drops the selected items from the shown
 * list, refreshes the adapter and leaves edit mode; any other value changes nothing.
 */
package com.solralix.tiger.setting;

import com.solralix.tiger.utils.AppUtils;

final class BlacklistRemoveCallback implements AppUtils.IntCallback {

	final BlackListActivity activity;

	BlacklistRemoveCallback(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int value) {
		if(value==200){
			activity.blacklist.removeAll(activity.selectedItems);
			activity.adapter.notifyDataSetChanged();
			activity.editMode = false;
		}
	}
}
