/*
 * Opens the comment list for a tapped topic only when the activity's type is 1. With any other
 * type, taps are ignored, and a null item at the position also opens nothing.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.MyNestTopics;

final class MyNestItemClickListener implements AdapterView.OnItemClickListener {

	final ManageMyNestActivity activity;
	
	MyNestItemClickListener(ManageMyNestActivity a) {
		activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.type==0x01) {
			MyNestTopics myNestTopics = (MyNestTopics) parent.getAdapter().getItem(position);
			if (myNestTopics!=null) {
				TopicCommentListActivity.start(activity, myNestTopics.getId());
			}
		}
	}

}
