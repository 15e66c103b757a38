/*
 * Opens TheGodMainActivity for the author of one comment, when that comment's user element is
 * tapped. The uid is read from the comment's user at click time, through the adapter's fragment.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.Comment;

final class CommentUserClickListener implements View.OnClickListener {
	final CommentListFragment.CommentAdapter listItem;
	final Comment comment;

	CommentUserClickListener(CommentListFragment.CommentAdapter listItem, Comment comment) {
		this.listItem = listItem;
		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		TheGodMainActivity.launch(listItem.fragment.getActivity(), comment
				.getUser().uid);
	}
}
