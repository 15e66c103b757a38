/*
 * Keeps a BrowserBigPicActivity's page label in step with its pager, showing a one-based page
 * number over the number of files.
 */
package com.solralix.tiger;

import android.support.v4.view.ViewPager;

final class BigPicPageChangeListener implements ViewPager.OnPageChangeListener {
	int currentPage;
    
    final BrowserBigPicActivity activity;

	BigPicPageChangeListener(BrowserBigPicActivity browserBigPicActivity) {
		activity = browserBigPicActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
		// State 0 is the idle scroll state, so the label is rewritten only once a swipe settles,
		// for example to 3/10.
		if(arg0 == 0 ){
        	activity.pageInfoText.setText(currentPage+"/"+activity.files.size());
        }
        
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		// The reported position is zero-based, so position 2 is stored as page 3.
		currentPage = arg0+1;
	}

	@Override
	public final void onPageSelected(int arg0) {

	}
}
