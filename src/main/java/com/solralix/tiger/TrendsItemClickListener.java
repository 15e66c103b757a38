/*
 * Opens a screen for a tapped trends list item, picking the target by the item's type code. Types
 * 14, 15, 17 and 18 open the topic comment list, type 10 opens the intraday gift screen, and types
 * 1, 2, 3 and 9 open the trend details screen for a result. Items with status 10, and items of any
 * other type, do nothing.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.NewTrendsModel;

final class TrendsItemClickListener implements AdapterView.OnItemClickListener {

	final TheGodMainActivity activity;

	TrendsItemClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		NewTrendsModel newTrendsModel = (NewTrendsModel) activity.trendsListView
				.getItemAtPosition(position);

		if(newTrendsModel.status == 10) return;

		if (newTrendsModel.type == 14
				|| newTrendsModel.type == 17
				|| newTrendsModel.type == 15
				|| newTrendsModel.type == 18
				) {
			// tid stays 0 when other is null, so the comment screen is still opened, but with a 0
			// id.
			long tid = 0;
			if(newTrendsModel.other != null) {
				tid = newTrendsModel.other.did;
			}
			Intent intent = new Intent(activity, TopicCommentListActivity.class);
			intent.putExtra("tid", tid);
			activity.startActivity(intent);
		} else if(newTrendsModel.type == 10) {
			Intent intent = new Intent(activity, IntradayGiftActivity.class);
			intent.putExtra("huid", activity.godUid);
			intent.putExtra("tid", newTrendsModel.tid);
			// godUser supplies the face and the nickname for both the gift screen and the details
			// screen.
			intent.putExtra("headface", activity.godUser.getFace());
			intent.putExtra("name", activity.godUser.nickname);
			intent.putExtra("content", newTrendsModel.content);
			activity.startActivity(intent);
		} else if (newTrendsModel.type == 9
				|| newTrendsModel.type == 1
				|| newTrendsModel.type == 3
				|| newTrendsModel.type == 2) {
			Intent intent = new Intent(activity,
					OneTrendsDetailsActivity.class);
			intent.putExtra("model", newTrendsModel);
			intent.putParcelableArrayListExtra("model_pic", newTrendsModel.other.pic);
			intent.putExtra("huid", activity.godUid);
			intent.putExtra("headface", activity.godUser.getFace());
			intent.putExtra("name", activity.godUser.nickname);
			// The position sent excludes header views: with 1 header, a tap at list position 3
			// sends 2.
			intent.putExtra("user_click_position", position - activity.trendsListView.getHeaderViewsCount());
			// Started for a result with request code 555, so the reply comes back to the
			// activity's onActivityResult.
			activity.startActivityForResult(intent, 555);
		}
	}
}
