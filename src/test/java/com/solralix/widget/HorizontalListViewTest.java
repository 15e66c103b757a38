/*
 * Lays out HorizontalListView at fixed sizes and checks which children it creates, where they sit
 * and which position a tap reports. Items are blank views at least 100 by 80, so positions are
 * multiples of 100. tap sends down then up through dispatchTouchEvent and idles the main looper,
 * so any click posted to the main thread has run before the check.
 */
package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The god page's game strip and the invite row: items side by side, a tap opens the item. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void laysItemsOutSideBySideAndReportsTheTappedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity);
		list.bindAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "a", "b", "c", "d", "e" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The convert view is reused when offered, so recycled children get the same
				// sizes.
				View v = convertView != null ? convertView : new View(getContext());
				v.setMinimumWidth(100);
				v.setMinimumHeight(80);
				return v;
			}
		});
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// Measuring and laying out at exactly 250 by 80 fixes the visible width without a window.
		list.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
		list.layout(0, 0, 250, 80);

		// only what fits (plus the partly shown one) is laid out
		assertEquals(3, list.getChildCount());
		// Children sit at 0, 100 and 200. The third runs past 250 and is partly shown, and d and e
		// are never created.
		assertEquals(0, list.getChildAt(0).getLeft());
		assertEquals(100, list.getChildAt(1).getLeft());
		assertEquals(200, list.getChildAt(2).getLeft());

		// x 150 falls inside the second child, 100 to 200, so position 1 is reported.
		tap(list, 150, 40);
		assertEquals(1, clicked[0]);
	}

	@Test
	public void paddedItemsStepByTheirWidthSoTheLastOneFits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity);
		// the invite row's items carry padding, as item_daka_selected_friends does
		list.bindAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "a", "b", "c" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView : new View(getContext());
				v.setMinimumWidth(100);
				v.setMinimumHeight(80);
				v.setPadding(10, 10, 10, 10);
				return v;
			}
		});
		// Three items in exactly 300 pixels leave no spare width.
		list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 80);

		assertEquals(3, list.getChildCount());
		// The third item ends at 300, three steps of 100, so each item advances by its measured
		// width. Adding the 20 pixels of horizontal padding again would end it at 340.
		assertEquals(300, list.getChildAt(2).getRight());
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart form a tap, not a scroll.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling up to 1000 ms lets any click posted to the main looper run before the test reads
		// it.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
