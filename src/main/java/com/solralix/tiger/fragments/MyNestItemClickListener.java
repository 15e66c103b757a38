/*
 * Opens the comment list for a tapped nest topic. The clicked row's adapter item is cast to
 * MyNestTopics, and its id goes with the fragment's activity to TopicCommentListActivity.start. A
 * row whose item is null does nothing.
 */
package com.solralix.tiger.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.entity.MyNestTopics;

final class MyNestItemClickListener implements AdapterView.OnItemClickListener{
	
	final MyNestFragment fragment;

	MyNestItemClickListener(MyNestFragment myNestFragment) {
		super();
		this.fragment = myNestFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		MyNestTopics topics = (MyNestTopics) arg0.getAdapter().getItem(position);
		if (topics != null) {
			TopicCommentListActivity.start(fragment.getActivity(), topics.getId());
		}
	}

}
