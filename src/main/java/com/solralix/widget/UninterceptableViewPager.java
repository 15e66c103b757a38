/*
 * On every touch event it dispatches, the pager tells its parent chain whether the parents may
 * intercept, so a scrolling ancestor cannot steal a swipe that is in progress.
 */
package com.solralix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager inside a scrolling parent: while a finger is on it, the parents may not take the touch.
 */
public class UninterceptableViewPager extends ViewPager {

	public UninterceptableViewPager(Context context) {
		super(context);
	}

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getAction();
			// Up or cancel passes false, which hands interception back to the parents for the next
			// gesture. Every other action, down and move included, passes true and keeps them
			// blocked.
			getParent().requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
