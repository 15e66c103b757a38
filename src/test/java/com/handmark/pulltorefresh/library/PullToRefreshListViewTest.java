/*
 * Checks the pull-to-refresh list the app's screens use: programmatic refresh, pulls from the end,
 * the mode switch, and the last-item callback beside a caller's own scroll listener. Each test
 * builds a real activity and lays the list out at 480x800, so synthetic touches land inside it.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	/**
	 * Records callbacks in order, so one toString comparison checks both which ones fired and
	 * their sequence.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		activity.setContentView(list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * Makes a vertical drag at x 240: down at fromY, four evenly spaced moves, then up at toY 50
	 * ms later. For example, drag(600, 300) moves through 525, 450, 375 and 300.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int step = 1; step <= 4; step++) {
			float y = fromY + (toY - fromY) * step / 4;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, toY, 0));
	}

	// As GameSingleController registers itself with setOnRefreshListener() and the screens start loading with setRefreshing().
	@Test
	public void setRefreshingCallsTheTwoWayListenerUntilComplete() {
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh() {
				calls.add("start");
			}

			@Override
			public void onPullUpToRefresh() {
				calls.add("end");
			}
		});
		list.setRefreshing();
		// setRefreshing calls only the pull-down half of the two-way listener.
		assertEquals("[start]", calls.toString());
		// isRefreshing stays true until onRefreshComplete ends it.
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}

	// As SearchActivity pulls from the end for more, and GameSingleHandler disables pulls once all rows are in.
	@Test
	public void pullFromTheEndRefreshesUntilDisabled() {
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				assertSame(list, refreshView);
				calls.add("refresh");
			}
		});
		// The finger moves up by 300, which pulls from the end.
		drag(600, 300);
		assertEquals("[refresh]", calls.toString());
		list.onRefreshComplete();

		// This drag goes the other way, which PULL_FROM_END does not answer.
		drag(300, 600);
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(600, 300);
		// Neither the reverse drag nor the pull after DISABLED added a call.
		assertEquals("[refresh]", calls.toString());
	}

	// As the list screens page on the last-item listener while keeping their own scroll listener.
	@Test
	public void lastItemListenerFiresWhenScrollingStopsAtTheEnd() {
		list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				calls.add("last");
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				calls.add("state");
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		ListView view = list.getRefreshableView();
		// Items 0 + 10 of 30 are visible, which is not the end, so the idle state that follows
		// brings no "last".
		list.onScroll(view, 0, 10, 30);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 20 + 10 reaches the 30th item, so "last" comes before the next idle state; the caller's
		// own listener still gets every state change.
		list.onScroll(view, 20, 10, 30);
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[state, last, state]", calls.toString());
	}
}
