/*
 * Checks how GridViewPager splits an adapter into pages of rows of four items, before and after
 * the row count changes.
 */
package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo wall of the me tab pages its photos by rows of four. */
@RunWith(RobolectricTestRunner.class)
public class GridViewPagerTest {

	@Test
	public void pagesTheAdapterByRowsOfFour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayAdapter<String> photos = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		for (int i = 0; i < 10; i++) {
			photos.add("photo " + i);
		}
		GridViewPager pager = new GridViewPager(activity);
		// initPager runs before the grid adapter is set.
		pager.initPager();
		pager.setGridAdapter(photos);
		// Ten photos make two pages, which fits eight per page, two rows of four: ceil(10 / 8) is
		// 2.
		assertEquals(2, pager.getAdapter().getCount());

		// one row per page once the wall is shown small, as TheMeFragment does
		pager.setRows(1);
		pager.refresh();
		// With one row of four per page, ten photos make ceil(10 / 4), 3 pages. The new count
		// appears only after refresh.
		assertEquals(3, pager.getAdapter().getCount());
	}
}
