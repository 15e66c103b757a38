/*
 * Handles the long-press menu choice. Option 0 marks the pressed row's item as selected, adds it
 * to selectedItems, and starts a background removal task that reports to the activity's
 * removeCallback.
 */
package com.solralix.tiger.setting;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.BlackListTask;
import com.solralix.ui.dialog.ListMenuDialog;

final class UnblockDialogListener implements ListMenuDialog.ItemListener {

	final ItemLongClickListener parent;
	final int position;

	UnblockDialogListener(ItemLongClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void onItemSelected(int index) {
		switch (index){
		case 0:
			if(position-parent.activity.listView.getFooterViewsCount()<parent.activity.blacklist.size()){
				BlackListActivity.BlackListItem item = parent.activity.blacklist.get(position-parent.activity.listView.getHeaderViewsCount());
				item.selected = true;
				// The item joins whatever is already selected, so the task receives the whole
				// shared selectedItems list.
				parent.activity.selectedItems.add(item);
				parent.activity.removeTask = new BlackListTask(parent.activity, parent.activity.selectedItems, parent.activity.removeCallback);
				AsyncTaskExecutor.executeOnPool(parent.activity.removeTask, new Void[0]);
			}
			break;
		}
	}
}
