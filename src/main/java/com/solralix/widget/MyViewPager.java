/*
 * Pager whose touch interception swallows an IllegalArgumentException thrown by the superclass.
 */
package com.solralix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of zoomable photos and tab pages: a pinch that ends in a child leaves the pager's own
 * pointer tracking out of range, and that touch is dropped instead of crashing.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// On that exception the event is not intercepted, so the child keeps the touch and the
			// pager does not scroll for it.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
