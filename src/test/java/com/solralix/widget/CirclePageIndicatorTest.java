/*
 * Checks that CirclePageIndicator follows a ViewPager's current page and passes page selections on
 * to a listener set on the indicator. Pages is a minimal adapter of blank views that gives the
 * pager three pages.
 */
package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dots follow the pager, and screens still get the page events they listen for. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

	@Test
	public void followsThePagerAndPassesPageChangesOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new Pages(3));
		CirclePageIndicator indicator = new CirclePageIndicator(activity);
		final List<Integer> selected = new ArrayList<Integer>();
		// the order TheMeFragment uses: listener first, pager later
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// The listener set before setViewPager still gets events afterward, so attaching the pager
		// doesn't drop it.
		indicator.setViewPager(pager);

		// Passing false for smooth scroll makes the selection happen at once, with no animation to
		// wait for.
		pager.setCurrentItem(2, false);
		assertEquals(2, indicator.getCurrentPage());
		pager.setCurrentItem(1, false);
		assertEquals(1, indicator.getCurrentPage());
		// Both selections reached the listener, in order.
		assertEquals("[2, 1]", selected.toString());
	}

	/**
	 * Each page is a blank View added to the container and used as its own key. isViewFromObject
	 * is therefore an identity check, and destroyItem removes that same view.
	 */
	static final class Pages extends PagerAdapter {
		private final int count;

		Pages(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = new View(container.getContext());
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
