/*
 * Opens the page of the tapped user in the top-popular list.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.solralix.tiger.entity.PopularBeibei;

final class TopPopularItemClickListener implements AdapterView.OnItemClickListener{
	final  BeibeiTopPopularActivity activity;
	
	TopPopularItemClickListener(BeibeiTopPopularActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the activity's listView adapter, not from the parent passed in, so
		// position is resolved against that adapter; a null item is skipped.
		Adapter adapter = activity.listView.getAdapter();
		PopularBeibei pb = (PopularBeibei) adapter.getItem(position);
		if(pb!=null){
			TheGodMainActivity.launch(activity, pb.getUid());
		}
	}
}
