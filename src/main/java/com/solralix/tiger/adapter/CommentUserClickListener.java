/*
 * Click handler shared by a comment's avatar and name views that opens the profile screen for the
 * user stored in the clicked view's tag.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.obvinor.remote.entity.User;

final class CommentUserClickListener implements View.OnClickListener {

	final TrendsCommentAdapter adapter;

	CommentUserClickListener(TrendsCommentAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		// Relies on the User tag that TrendsCommentAdapter.getView sets before attaching this
		// listener.
		User user = (User) v.getTag();
		TheGodMainActivity.launch(adapter.activity, user.uid);
	}
	
}
