/*
 * Opens TheGodMainActivity for a tapped liker head, using the timeline adapter's activity.
 */
package com.solralix.tiger.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.TrendLikeUser;

final class TrendLikeItemClickListener implements AdapterView.OnItemClickListener {
	
	final TimeLineAdapter adapter;

	TrendLikeItemClickListener(TimeLineAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the grid's own adapter, not from TimeLineAdapter, and is cast to
		// TrendLikeUser.
		TrendLikeUser user = (TrendLikeUser) parent.getAdapter().getItem(position);
		// Null items and items with uid -1 do nothing.
		if (user != null && user.uid != -1) {
			TheGodMainActivity.launch(this.adapter.activity, user.uid);
		}
	}

}
