/*
 * Click handler that only calls MyCreationActivity.loadMore, with no checks of its own.
 */
package com.solralix.tiger;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	final MyCreationActivity activity;

	RetryClickListener(MyCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMore();
	}

}
