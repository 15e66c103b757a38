/*
 * Pager adapter for the guide screens, creating one GuidePageFragment for each of the six guide
 * drawables in order.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solralix.tiger.R;
import com.solralix.tiger.fragments.GuidePageFragment;

public class GuidePageFragmentAdapter extends FragmentPagerAdapter {
	
	private static final int[] guideImages = { R.drawable.guide_page_1, R.drawable.guide_page_2,
		R.drawable.guide_page_3, R.drawable.guide_page_4, R.drawable.guide_page_5, R.drawable.guide_page_6 };
	
	
	private static final int pageCount = guideImages.length;

	public GuidePageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the index inside the array, e.g. 7 would map to 1; with getCount at 6
		// positions already stay 0 to 5.
		return GuidePageFragment.newInstance(guideImages[position % pageCount]);
	}

}
