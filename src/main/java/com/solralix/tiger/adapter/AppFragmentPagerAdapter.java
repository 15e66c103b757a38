/*
 * Supplies ViewPager pages as fragments that are looked up by tag, created and added only once,
 * and then kept. Nothing is removed when a page scrolls away. A subclass gives the fragment and a
 * tag for each position, and the tag must stay the same for a given position because it is the
 * only key used to find the fragment again.
 */
package com.solralix.tiger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over fragments that are already added to the pager's container under a tag: pages are
 * shown and hidden instead of being attached and detached.
 */
public abstract class AppFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;

	public AppFragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	protected abstract String getFragmentTag(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(position));
		if (fragment == null) {
			fragment = getItem(position);
			fragmentManager.beginTransaction().add(container.getId(), fragment, getFragmentTag(position)).commitAllowingStateLoss();
		}
		return fragment;
	}

	/**
	 * Left empty, so a page's fragment stays added after it leaves the screen and is found by its
	 * tag the next time.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
