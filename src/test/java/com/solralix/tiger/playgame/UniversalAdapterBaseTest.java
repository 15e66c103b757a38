/*
 * Checks the list operations of HaremFriendAdapter on a plain Activity, with no backend involved.
 */
package com.solralix.tiger.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.solralix.tiger.chatroom.adapter.HaremFriendAdapter;
import com.solralix.tiger.entity.HomeLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapters keep the caller's list, and the paged screens replace, append or prepend pages. */
@RunWith(RobolectricTestRunner.class)
public class UniversalAdapterBaseTest {

	@Test
	public void sharesTheCallersListAndBindsPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeLine a = new HomeLine(), b = new HomeLine(), c = new HomeLine(), d = new HomeLine();
		List<HomeLine> selected = new ArrayList<HomeLine>(Arrays.asList(a, b));
		// The adapter is built on the caller's list of two items, a then b.
		HaremFriendAdapter adapter = new HaremFriendAdapter(activity, selected);

		// the invite screen removes from its own list through the adapter
		adapter.removeItem(0);
		assertEquals(1, adapter.getCount());
		assertSame(b, adapter.getItem(0));

		adapter.addDataToTop(new ArrayList<HomeLine>(Arrays.asList(c)));
		adapter.addData(new ArrayList<HomeLine>(Arrays.asList(d)));
		// Trace: [a, b] after removeItem(0) is [b], addDataToTop(c) gives [c, b], and addData(d)
		// gives [c, b, d].
		assertEquals(Arrays.asList(c, b, d), adapter.getList());

		// A null list is accepted and leaves the adapter with a count of 0.
		adapter.setData(null);
		assertEquals(0, adapter.getCount());
	}
}
