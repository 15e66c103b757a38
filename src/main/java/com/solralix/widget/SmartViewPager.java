/*
 * Keeps horizontal swipes with the pager and lets its parent intercept the others.
 */
package com.solralix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SmartViewPager extends ViewPager {

	private GestureDetector gestureDetector;
	private boolean horizontalScroll = false;

	public SmartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(context,
				new HorizontalScrollListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;
		// Once a scroll is judged horizontal, that result holds until ACTION_UP. Until then each
		// event goes to the detector.
		if (!horizontalScroll) {
			horizontalScroll = gestureDetector.onTouchEvent(ev);
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			horizontalScroll = false;
		}
		// While horizontal, the parent may not intercept. On ACTION_UP the flag is cleared first,
		// so the parent is released.
		getParent().requestDisallowInterceptTouchEvent(horizontalScroll);

		result = super.onTouchEvent(ev);

		return result;
	}

	private final class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The distances cover only the last scroll step, so the check compares the latest
			// movement: dx 12 and dy 5 counts as horizontal.
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}
}
