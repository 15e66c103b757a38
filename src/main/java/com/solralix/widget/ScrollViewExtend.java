/*
 * Decides for each gesture whether the scroll view may take the touch stream away from its
 * children. onInterceptTouchEvent adds up horizontal and vertical travel from the moment the
 * finger goes down, and it declines to intercept while horizontal travel is ahead.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that takes a touch only when it moves more vertically than horizontally, so
 * pagers and horizontal lists inside it keep their swipes.
 */
public class ScrollViewExtend extends ScrollView {
	/**
	 * Travel totals and the last pointer position are shared between calls within one gesture, and
	 * ACTION_DOWN resets them.
	 */
	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// Example: moves of (10,3) and then (5,4) give totals of 15 and 7, so the children
			// keep the touch. Equal totals fall through to the scroll view's own decision.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
