/*
 * Refreshes the photo viewer's selection mark whenever a new page becomes current, unless the
 * activity's isSelectDone flag is set; the scroll callbacks are ignored.
 */
package com.solralix.tiger.upload;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final PhotoViewerActivity activity;
	
	PageChangeListener(final PhotoViewerActivity activity){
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
		if(! activity.isSelectDone){
			activity.updateSelectSign();
		}
	}
}
