/*
 * Opens the comment list for a tapped topic on the Huitie screen, passing the topic's tdid as the
 * tdid extra.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.TopicDetail;

final class HuitieItemClickListener implements AdapterView.OnItemClickListener {
	
	final HuitieActivity activity;
	
	HuitieItemClickListener(HuitieActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TopicDetail topicDetail = (TopicDetail)parent.getAdapter().getItem(position);
		// Rows whose adapter item is null start nothing.
		if (topicDetail != null) {
			Intent intent = new Intent(activity,TopicCommentListActivity.class);
			intent.putExtra("tdid", topicDetail.getTdid());
			activity.startActivity(intent);
		}
	}
}
