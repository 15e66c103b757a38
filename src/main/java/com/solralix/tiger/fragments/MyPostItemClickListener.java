/*
 * Opens the comment list for a tapped post in MyPostTopicsFragment. The row's adapter item is read
 * as MyNestTopics, and its id is passed with the fragment's activity to
 * TopicCommentListActivity.start. A null item is ignored.
 */
package com.solralix.tiger.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.entity.MyNestTopics;

final class MyPostItemClickListener implements AdapterView.OnItemClickListener{
	
	final MyPostTopicsFragment fragment ;

	MyPostItemClickListener(MyPostTopicsFragment myPostTopicsFragment) {
		this.fragment = myPostTopicsFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {
		MyNestTopics topics = (MyNestTopics) arg0.getAdapter().getItem(position);
		if (topics != null) {
			TopicCommentListActivity.start(fragment.getActivity(), topics.getId());
		}
	}

}
