/*
 * Handles a tap on a comment row in CommentListFragment's list and opens a reply screen. Comments
 * of type 30 open EditTopicDetailActivity as a reply. Every other comment is matched to its
 * timeline entry through findTimeLine and opens ReplyCommentActivity for a result. The branch
 * logic is the same as in CommentReplyClickListener.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.EditTopicDetailActivity;
import com.solralix.tiger.ReplyCommentActivity;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.MessageTimeLine;

final class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final CommentListFragment fragment;

	CommentItemClickListener(CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// ListView positions count header views but adapter indexes do not. With one header, for
		// example, position 1 becomes adapter item 0.
		Object o = fragment.adapter.getItem(position
				- fragment.listView.getHeaderViewsCount());
		if (o != null && o instanceof Comment) {
			Comment comment = (Comment) o;
			if(comment.type == 30){
				Intent intent = new Intent(fragment.getActivity(),
						EditTopicDetailActivity.class);
				intent.putExtra("id", comment.mid);
				intent.putExtra("parentid", comment.trendsid);
				intent.putExtra("type", 1);
				intent.putExtra("reply", true);
				intent.putExtra("content", "");
				fragment.startActivity(intent);
			}else {
				// A comment whose trendsid has no matching timeline entry does nothing when
				// tapped.
				MessageTimeLine messageTimeLine = CommentListFragment
						.findTimeLine(fragment, comment.trendsid);
				if (messageTimeLine != null) {
					Intent intent = new Intent(fragment.getActivity(),
							ReplyCommentActivity.class);
					intent.putExtra("uid", messageTimeLine.getHuid());
					intent.putExtra("tid", messageTimeLine.getTid());
					intent.putExtra("pid", comment.cid);
					// Request code 11 sends the reply screen's result back to this fragment's
					// onActivityResult.
					fragment.startActivityForResult(intent, 11);
				}
			}
		}
	}
}
