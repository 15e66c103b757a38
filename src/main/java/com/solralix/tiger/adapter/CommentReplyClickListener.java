/*
 * Click handler for a comment's reply control that hands its bound comment back to the hosting
 * screen.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.OneTrendsDetailsActivity;
import com.solralix.tiger.entity.Comment;

final class CommentReplyClickListener implements View.OnClickListener {

	final TrendsCommentAdapter adapter;

	final Comment comment;

	CommentReplyClickListener(TrendsCommentAdapter a, Comment c) {
		adapter = a;
		comment = c;
	}

	@Override
	public final void onClick(View v) {
		// The reply call runs only when the adapter's activity is a OneTrendsDetailsActivity; on
		// any other host the click does nothing.
		if (adapter.activity instanceof OneTrendsDetailsActivity) {
			((OneTrendsDetailsActivity)adapter.activity).replyToComment(comment);
		}
	}
	
}
