/*
 * Fills itself with one adapter view per item and flows them left to right, starting a new row
 * before any child that would pass the right padding. setAdapter swaps the data source and its
 * observer and rebuilds the children. onMeasure adds the children again if they were removed.
 * onMeasure and onLayout apply the same wrapping rule, so the measured height and the laid-out
 * positions agree.
 */
package com.solralix.tiger.chatroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/** Lays the views of its adapter out in rows, wrapping to a new row when one is full. */
public class HaremTagsView extends ViewGroup {
	final List<View> cachedViews = new ArrayList<View>();
	/**
	 * Views last returned by the adapter, indexed by position. They are passed back as convertView
	 * so the adapter can reuse them.
	 */
	final List<View> childViews = new ArrayList<View>();
	Adapter adapter;
	int itemCount;
	int selectedPosition = -1;
	private HaremTagsViewDataObserver observer;

	public HaremTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null && observer != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeItemViews();
		// Cleared here so that views made for the old adapter are never passed to the new one as
		// convertView.
		childViews.clear();
		clearSelection();
		if (adapter != null) {
			observer = new HaremTagsViewDataObserver(this);
			adapter.registerDataSetObserver(observer);
			itemCount = adapter.getCount();
			addItemViews();
		}
		requestLayout();
	}

	void removeItemViews() {
		removeAllViewsInLayout();
	}

	void clearSelection() {
		selectedPosition = -1;
	}

	private void addItemViews() {
		for (int i = 0; i < itemCount; i++) {
			View convert = i < childViews.size() ? childViews.get(i) : null;
			View child = adapter.getView(i, convert, this);
			if (i < childViews.size()) {
				childViews.set(i, child);
			} else {
				childViews.add(child);
			}
			// Children without layout params get WRAP_CONTENT in both directions. addViewInLayout
			// adds them without asking for a layout for each child.
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0 && adapter != null && itemCount > 0) {
			addItemViews();
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The test x > left padding puts a child that is too wide on its own row instead of
			// leaving an empty row before it. For example, with width 300, no padding and children
			// 120 wide, the first two land at x 0 and 120, and the third wraps to x 0.
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Width is always the size from the spec. Height is the bottom of the last row plus the
		// bottom padding.
		setMeasuredDimension(width, y + rowHeight + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
