/*
 * Page-change listener for the activity's photoPager that asks the pager's parent not to intercept
 * touch events on every scroll callback; selection and state changes are ignored.
 */
package com.solralix.tiger;

import android.support.v4.view.ViewPager;

final class PagerScrollListener implements ViewPager.OnPageChangeListener {
	
	final TheGodMainActivity activity;

	PagerScrollListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		// keep the parent from stealing horizontal swipes
		activity.photoPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public final void onPageSelected(int arg0) {
		
	}

}
