/*
 * Handles the reply button inside one comment row and bound to that row's Comment. It reaches the
 * fragment through the adapter's fragment field. It follows the same routing as
 * CommentItemClickListener: type 30 opens EditTopicDetailActivity, and any other type opens
 * ReplyCommentActivity only when findTimeLine finds an entry.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.EditTopicDetailActivity;
import com.solralix.tiger.ReplyCommentActivity;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.MessageTimeLine;

final class CommentReplyClickListener implements View.OnClickListener {
	final CommentListFragment.CommentAdapter listItem;
	final Comment comment;

	CommentReplyClickListener(CommentListFragment.CommentAdapter listItem, Comment comment) {
		this.listItem = listItem;
		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		if(comment.type == 30){
			Intent intent = new Intent(listItem.fragment.getActivity(),
					EditTopicDetailActivity.class);
			intent.putExtra("id", comment.mid);
			intent.putExtra("parentid", comment.trendsid);
			intent.putExtra("type", 1);
			intent.putExtra("reply", true);
			intent.putExtra("content", "");
			listItem.fragment.startActivity(intent);
		}else {
			MessageTimeLine messageTimeLine = CommentListFragment
					.findTimeLine(listItem.fragment, comment.trendsid);
			if (messageTimeLine != null) {
				Intent intent = new Intent(listItem.fragment.getActivity(),
						ReplyCommentActivity.class);
				intent.putExtra("uid", messageTimeLine.getHuid());
				intent.putExtra("tid", messageTimeLine.getTid());
				intent.putExtra("pid", comment.cid);
				// The result comes back to the fragment under request code 11, the same code the
				// row click uses.
				listItem.fragment.startActivityForResult(intent, 11);
			}
		}
	}
}
