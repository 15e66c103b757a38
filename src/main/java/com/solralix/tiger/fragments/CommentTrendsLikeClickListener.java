/*
 * Opens the like-list screen from a view on the comment list. Before leaving, it hides the
 * like-count badge and marks every entry in the like-user adapter as read, so the badge stays
 * cleared on return.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.CommentTrendsLikeActivity;

final class CommentTrendsLikeClickListener implements View.OnClickListener {
	final CommentListFragment fragment;


	CommentTrendsLikeClickListener(CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
	    fragment.likeNumText.setVisibility(View.GONE);
        fragment.likeUserAdapter.markAllRead();
        fragment.startActivity(new Intent(fragment.getActivity(), CommentTrendsLikeActivity.class));
	}
}
