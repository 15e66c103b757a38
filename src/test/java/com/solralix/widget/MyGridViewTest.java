/*
 * Measures a MyGridView and a plain GridView with identical adapters under the specs a scroll view
 * passes: an exact 400-pixel width and an unspecified height. It then compares the heights the two
 * grids report. The cells helper gives both grids ten blank views of fixed height, so each
 * measured height is a row count times 50 plus list padding.
 */
package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Grids inside scroll views and list rows must show every row, not just the first. */
@RunWith(RobolectricTestRunner.class)
public class MyGridViewTest {

	@Test
	public void measuresAllRowsWhereAPlainGridShowsOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int rowHeight = 50;
		MyGridView grid = new MyGridView(activity);
		grid.setNumColumns(4);
		grid.setAdapter(cells(activity, 10, rowHeight));
		GridView plain = new GridView(activity);
		plain.setNumColumns(4);
		plain.setAdapter(cells(activity, 10, rowHeight));

		// a scroll view measures its child with an unspecified height
		int width = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Ten cells in four columns make three rows (4, 4 and 2), so MyGridView must report 150
		// plus padding, while the plain grid stops at a single 50-pixel row.
		grid.measure(width, height);
		plain.measure(width, height);

		// both add the padding of the theme's list selector
		assertEquals(3 * rowHeight + grid.getListPaddingTop() + grid.getListPaddingBottom(), grid.getMeasuredHeight());
		assertEquals(rowHeight + plain.getListPaddingTop() + plain.getListPaddingBottom(), plain.getMeasuredHeight());
	}

	private static ArrayAdapter<String> cells(Activity activity, int count, final int height) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = "cell " + i;
		}
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// getView ignores convertView and the simple_list_item_1 layout and returns a
				// fresh View whose only size is the 50-pixel height in its layout params, so text
				// and theme cannot change the row height.
				View v = new View(getContext());
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				return v;
			}
		};
	}
}
