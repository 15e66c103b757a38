/*
 * Checks that a header added to HeaderGridView fills a whole grid row ahead of the adapter's
 * items.
 */
package com.solralix.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points exchange screen puts its form above the grid of exchanged users. */
@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

	@Test
	public void theHeaderTakesAWholeRowBeforeTheItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeaderGridView grid = new HeaderGridView(activity);
		grid.setNumColumns(3);
		grid.addHeaderView(new TextView(activity));
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "u1", "u2", "u3", "u4" }));

		ListAdapter shown = grid.getAdapter();
		// One header in three columns takes three positions, the header and two fillers, and four
		// items follow, giving 7.
		assertEquals(3 + 4, shown.getCount());
		// Position 2 is a filler in the header's row and has no item.
		assertNull(shown.getItem(2));
		// The header position can't be selected.
		assertFalse(shown.isEnabled(0));
		// The first adapter item starts the second row, at position 3.
		assertEquals("u1", shown.getItem(3));
		assertTrue(shown.isEnabled(3));
	}
}
