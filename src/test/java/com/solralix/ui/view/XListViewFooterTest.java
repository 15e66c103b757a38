/*
 * Steps the load-more footer through its states and checks the spinner and hint each state shows.
 * Hints are compared with the app's string resources, so the test does not depend on their
 * wording.
 */
package com.solralix.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solralix.tiger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The load-more footer the list screens switch between idle, loading and the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class XListViewFooterTest {

	@Test
	public void showsLoadingIdleAndNoMoreStates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListViewFooter footer = new XListViewFooter(activity);
		View progress = footer.findViewById(R.id.xlistview_footer_progressbar);
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);

		// State 2 shows the spinner with the loading hint.
		footer.setState(2);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(activity.getString(R.string.xlistview_footer_hint_loading), hint.getText().toString());

		footer.setState(0);
		// State 0 removes the spinner from layout (GONE, not just invisible) and shows the normal
		// hint.
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), hint.getText().toString());

		footer.showNoMore();
		// showNoMore is checked for its hint text only.
		assertEquals(activity.getString(R.string.xlistview_footer_hint_nomore), hint.getText().toString());

		footer.hide();
		// hide takes the footer content out of layout, and reset brings it back.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		footer.reset();
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
