/*
 * In edit mode a tap toggles the row's selection and keeps selectedItems in step with each item's
 * selected flag. Outside edit mode the tap passes the item's userId to TheGodMainActivity.launch.
 */
package com.solralix.tiger.setting;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TheGodMainActivity;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final BlackListActivity activity;

	ItemClickListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BlackListActivity.BlackListItem item = (BlackListActivity.BlackListItem)parent.getAdapter().getItem(position);
		// The footer row was added without data, so the wrapping list adapter returns null for it
		// and the tap is ignored.
		if(item!=null){
			if(activity.editMode){
				item.selected = !item.selected;
				if(item.selected)
					activity.selectedItems.add(item);
				else
					activity.selectedItems.remove(item);
				
				activity.adapter.notifyDataSetChanged();
			}else{
				TheGodMainActivity.launch(activity, item.userId);
			}
		}
	}
}
