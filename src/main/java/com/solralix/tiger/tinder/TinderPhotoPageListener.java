/*
 * Page listener for the picture grid: it asks for more pictures when the last loaded page is
 * reached and updates the remaining-count label on each page change.
 */
package com.solralix.tiger.tinder;

import android.support.v4.view.ViewPager;

final class TinderPhotoPageListener implements ViewPager.OnPageChangeListener {
	final TinderPhotoActivity activity;

	TinderPhotoPageListener(TinderPhotoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int topicId) {
		// load the next batch when the last loaded page is reached
		if (activity.hasMore && 
				topicId % 2 == 1 && 
				topicId == activity.pics.size() / 8 - 1) {
			// Example: with 32 entries, 32 / 8 − 1 = 3, so selecting page 3 (odd) while hasMore is
			// true requests the next batch for page 3.
			activity.loadMorePics(topicId);
		}
		// Pages are zero-based, so page 2 passes 3 and the label counts the pictures past the
		// first 24.
		activity.updateRemainingCount(topicId+1);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
