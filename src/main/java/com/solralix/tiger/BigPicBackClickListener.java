/*
 * Click listener for the big-picture pager adapter that finishes the adapter's owning activity
 * when the view it is attached to is tapped.
 */
package com.solralix.tiger;

import android.view.View;

final class BigPicBackClickListener implements View.OnClickListener{
	final BrowserBigPicActivity.PicPagerAdapter owner;

	BigPicBackClickListener(BrowserBigPicActivity.PicPagerAdapter browserBigPicActivity) {
		owner = browserBigPicActivity;
	}

	@Override
	public final void onClick(View v) {
		owner.activity.finish();
	}

}
