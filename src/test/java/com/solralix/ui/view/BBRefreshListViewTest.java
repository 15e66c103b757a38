/*
 * Sends BBRefreshListView a made-up vertical drag and counts how often its pull listener fires.
 */
package com.solralix.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zipai list refreshes on a pull: HandyListView hands it the touch points. */
@RunWith(RobolectricTestRunner.class)
public class BBRefreshListViewTest {

	@Test
	public void aLongPullRefreshesAndAShortOneDoesNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BBRefreshListView list = new BBRefreshListView(activity);
		// A one-element array lets the listener count calls.
		final int[] pulls = { 0 };
		list.setPullListener(new BBRefreshListView.OnPullListener() {
			@Override
			public void onPull() {
				pulls[0]++;
			}
		});

		drag(list, 10);
		// A 10-pixel drag ends without a pull.
		assertEquals(0, pulls[0]);

		drag(list, 2000);
		// A 2000-pixel drag fires once, so the listener runs once per gesture, not once per move
		// event.
		assertEquals(1, pulls[0]);
	}

	/**
	 * The drag goes down at y 0, moves to half the distance, then to the full distance, and lifts
	 * there, with x fixed at 10 and events 10 ms apart. For 2000 the moves are at 1000 and 2000.
	 * Events go straight to onTouchEvent, skipping dispatch and interception.
	 */
	private static void drag(BBRefreshListView list, int distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, distance / 2, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, distance, 0));
	}
}
