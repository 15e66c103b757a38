/*
 * Stores the touch-down and move coordinates in downPoint and movePoint, then calls empty hooks
 * that subclasses override. It also registers itself as its own scroll listener to track the first
 * visible position. Every touch event is still passed on to ListView.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List view that records where a touch went down and where it moved, keeps the first visible
 * item, and hands the touch phases to onTouchDown/onTouchMove/onTouchUp.
 */
public class HandyListView extends ListView implements AbsListView.OnScrollListener {
	protected Context context;
	protected LayoutInflater inflater;
	protected Point downPoint = new Point();
	protected Point movePoint = new Point();
	/**
	 * Updated only by onScroll, so it is stale if another scroll listener replaces this one.
	 */
	protected int firstItemIndex;

	public HandyListView(Context context) {
		super(context);
		init(context);
	}

	public HandyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HandyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Registering itself as the scroll listener keeps firstItemIndex current. A later
		// setOnScrollListener call elsewhere would replace it.
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Coordinates are cut to whole pixels.
			downPoint.set((int) ev.getX(), (int) ev.getY());
			onTouchDown();
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint.set((int) ev.getX(), (int) ev.getY());
			onTouchMove();
			break;
		// A cancelled gesture ends the same way as a lift, so onTouchUp runs for both.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouchUp();
			break;
		}
		// The event always goes on to ListView, so scrolling and item clicks still work whatever
		// the hooks do.
		return super.onTouchEvent(ev);
	}

	/**
	 * Empty hooks for subclasses. They run after the point for that phase has been stored.
	 */
	public void onTouchDown() {
	}

	public void onTouchMove() {
	}

	public void onTouchUp() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
