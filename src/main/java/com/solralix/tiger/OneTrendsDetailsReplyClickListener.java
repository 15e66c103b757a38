/*
 * Opens the reply screen for a new top-level comment on the current trend and expects a result
 * under code 11.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class OneTrendsDetailsReplyClickListener implements View.OnClickListener {
	final OneTrendsDetailsActivity activity;

	OneTrendsDetailsReplyClickListener(OneTrendsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A trend status of 10 blocks replying, so the tap then does nothing.
		if (activity.trend.status != 10)
		{
			// begin replying
			Intent intent = new Intent(activity, ReplyCommentActivity.class);
			intent.putExtra("uid", activity.huid);
			intent.putExtra("tid", activity.trend.tid);
			// pid 0 is sent here, whereas replies to a comment pass that comment's cid.
			intent.putExtra("pid", 0l);
			activity.startActivityForResult(intent,
					11);
		}
	}

}
