/*
 * Click handler that asks BeibeiTopPopularActivity to load more entries through loadMore,
 * whichever view was clicked.
 */
package com.solralix.tiger;

import android.view.View;

final class TopPopularBackClickListener implements View.OnClickListener{
	final BeibeiTopPopularActivity activity;
	
	TopPopularBackClickListener(BeibeiTopPopularActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.loadMore();
	}
}
