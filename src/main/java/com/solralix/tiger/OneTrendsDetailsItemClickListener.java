/*
 * Reacts to taps on a trend detail list that mixes comments and liking users. A comment opens an
 * action menu built for that comment, while a liking user opens that user's main page.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.TrendLikeUser;
import com.solralix.ui.dialog.ListMenuDialog;

final class OneTrendsDetailsItemClickListener implements AdapterView.OnItemClickListener {
	final OneTrendsDetailsActivity activity;

	OneTrendsDetailsItemClickListener(OneTrendsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Header rows shift positions, so their count is subtracted before the adapter item is
		// looked up.
		Object targetItem = activity.commentAdapter.getItem(position
				- activity.listView.getHeaderViewsCount());
		if (targetItem instanceof Comment) {
			Comment comment = (Comment) targetItem;
			String[] array = OneTrendsDetailsActivity.getCommentMenuItems(activity, comment);
			// The dialog is kept on the activity, and the raw position is passed along for a later
			// delete.
			activity.dialog = new ListMenuDialog(activity, "操作", array,
					new OneTrendsDetailsCommentDialogListener(this, array,
							comment, position));
			activity.dialog.show();
		} else if (targetItem instanceof TrendLikeUser) {
			TrendLikeUser user = (TrendLikeUser) targetItem;
			TheGodMainActivity.launch(activity, user.uid);
		}
	}

}
