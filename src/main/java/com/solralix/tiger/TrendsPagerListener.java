/*
 * On each page selection this updates the 1-based page counter and, when hasManyPics is set, may
 * request more photos.
 */
package com.solralix.tiger;

import android.support.v4.view.ViewPager;

final class TrendsPagerListener implements ViewPager.OnPageChangeListener {
	
	final TheGodMainActivity activity;

	TrendsPagerListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public final void onPageSelected(int arg0) {
		if (activity.hasManyPics) {
			// Loading fires only on an odd page equal to photoList.size() / 8 - 1. A size of 16
			// gives page 1, which loads; a size of 24 gives page 2, which is even, so nothing
			// loads.
			if (arg0 % 2 == 1
					&& arg0 == (activity.photoList.size() / 8 - 1)) {
				activity.loadMorePhotos(arg0);
			}
		}
		// arg0 is 0-based, so page 0 is reported as 1.
		activity.updatePageCount(arg0 + 1);
	}

}
