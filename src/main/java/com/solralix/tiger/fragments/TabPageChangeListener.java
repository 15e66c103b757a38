/*
 * Relays ViewPager page selections to a BaseTabFragment. Each selected index is logged, then the
 * fragment moves its indicator and receives onTabReselected and then onTabSelected for that same
 * index.
 */
package com.solralix.tiger.fragments;

import android.support.v4.view.ViewPager;

import com.solralix.tiger.utils.Logger;

final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

	final BaseTabFragment fragment ;

	TabPageChangeListener(BaseTabFragment mainFragment) {
		this.fragment = mainFragment;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
		super.onPageScrollStateChanged(arg0);
	}

	@Override
	public final void onPageSelected(int page) {
		Logger.info("TAG", "onPageSelected--position:" + page);
		fragment.moveIndicator(page);
		fragment.onTabReselected(page);
		fragment.onTabSelected(page);
	}
	
}
