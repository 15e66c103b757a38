/*
 * Acts on the choice made in a comment's action menu on a trend detail screen. The menu length
 * decides the layout: two entries mean reply and report, and three put delete first. Reply opens
 * the reply screen for result 11 with the trend, the comment and the author's nickname. Report
 * stores the comment and author as the target before showing the report popup, and delete hands
 * the list position and ids to the activity.
 */
package com.solralix.tiger;

import android.content.Intent;

import com.solralix.tiger.entity.Comment;
import com.solralix.ui.dialog.ListMenuDialog;

final class OneTrendsDetailsCommentDialogListener implements ListMenuDialog.ItemListener {
	final OneTrendsDetailsItemClickListener listener;
	final String[] array;
	final Comment comment;
	/**
	 * The clicked list position, still including header rows; it is passed on unchanged for
	 * deletion.
	 */
	final int position;

	OneTrendsDetailsCommentDialogListener(
			OneTrendsDetailsItemClickListener listener, String[] array,
			Comment comment, int position) {
		this.listener = listener;
		this.array = array;
		this.comment = comment;
		this.position = position;
	}

	@Override
	public final void onItemSelected(int pos) {
		// A menu length other than 2 or 3 makes every choice a no-op.
		if (array.length == 2) {
			if (pos == 0) {
				// begin replying
				Intent intent = new Intent(listener.activity,
						ReplyCommentActivity.class);
				intent.putExtra("uid", listener.activity.huid);
				intent.putExtra("tid", listener.activity.trend.tid);
				// pid carries the id of the comment being replied to, whereas a top-level reply
				// passes 0.
				intent.putExtra("pid", comment.cid);
				intent.putExtra("nick", comment.user.nickname);
				listener.activity.startActivityForResult(intent,
						11);
			} else if (pos == 1) {
				// Sets targetId and touid on the activity before the popup opens, so the report
				// refers to this comment and its author.
				listener.activity.targetId = comment.cid;
				listener.activity.touid = comment.user.uid;
				OneTrendsDetailsActivity.showReportPopup(listener.activity);
			}
		} else if (array.length == 3) {
			// Delete is only offered in the three-entry menu, so selecting index 0 there deletes,
			// while in the two-entry menu index 0 replies.
			if (pos == 0) {
				// begin deleting
				listener.activity.deleteComment(position,
						listener.activity.trend.tid, comment.cid);
			} else if (pos == 1) {
				// begin replying
				Intent intent = new Intent(listener.activity,
						ReplyCommentActivity.class);
				intent.putExtra("uid", listener.activity.huid);
				intent.putExtra("tid", listener.activity.trend.tid);
				intent.putExtra("pid", comment.cid);
				intent.putExtra("nick", comment.user.nickname);
				listener.activity.startActivityForResult(intent,
						11);
			} else if (pos == 2) {
				listener.activity.targetId = comment.cid;
				listener.activity.touid = comment.user.uid;
				OneTrendsDetailsActivity.showReportPopup(listener.activity);
			}
		}
	}
}
