/*
 * Opens a detail screen for a tapped row in MyCreationActivity's list, choosing the screen by the
 * activity's current tabType.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.entity.Supporters;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final MyCreationActivity activity;

	ItemClickListener(MyCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
		// With tabType 1 the adapter holds MyNestTopics, and a tap opens that topic's comments.
		// Any other value means the adapter holds Supporters, and a tap opens that user's page by
		// uid. The casts rely on tabType matching the adapter in use.
		if (activity.tabType == 1) {
			MyNestTopics topic = (MyNestTopics) parent.getAdapter()
					.getItem(position);
			if (topic != null) {
				TopicCommentListActivity.start(activity,
						topic.getId());
			}
		} else {
			Supporters supporters = (Supporters) parent.getAdapter()
					.getItem(position);
			if (supporters != null) {
				TheGodMainActivity.launch(activity, supporters.getUid());
			}
		}
	}

}
