/*
 * Shows up to four avatar cells in one row of equal columns. setImageList only adds cells and
 * hides the extra ones, so cell views are reused across calls. onMeasure and onLayout both split
 * the inner width by four, even when fewer cells are visible. Visible cells therefore keep the
 * column width and line up from the left padding.
 */
package com.solralix.widget.gridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.widget.bbmainpagewidget.TopPlayerShangCiLayout;

import java.util.List;

/**
 * Row of top-player avatars in a game card: setImageList makes one TopPlayerShangCiLayout cell
 * per image (at most four) and lays the cells out side by side in equal columns.
 */
public class GridLayout extends ViewGroup {
	private static final int MAX_CELLS = 4;

	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageList(List<String> images) {
		// A null list counts as empty. No more than four cells are ever created; for example, six
		// images give four cells.
		int count = images == null ? 0 : Math.min(MAX_CELLS, images.size());
		while (getChildCount() < count) {
			addView(new TopPlayerShangCiLayout(getContext()));
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Cells past the count become GONE, so measure and layout skip them. An empty list
			// measures as zero height plus padding.
			getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 400 with 20 padding on each side gives cells of 90 px.
		int cell = (width - getPaddingLeft() - getPaddingRight()) / MAX_CELLS;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Each cell's width is fixed to its column, and its height may not exceed the column
			// width. The row takes the height of the tallest cell.
			child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.AT_MOST));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / MAX_CELLS;
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Cells are placed left to right, one column apart, all starting at the top padding.
			child.layout(left, getPaddingTop(), left + cell, getPaddingTop() + child.getMeasuredHeight());
			left += cell;
		}
	}
}
