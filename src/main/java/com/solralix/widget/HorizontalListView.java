/*
 * Horizontally scrolling AdapterView that keeps child views only for the items in view. Each
 * layout pass turns the pending scroll into a shift dx, removes children pushed off either edge
 * into a recycle queue, adds adapter views on both sides using that queue, and then positions the
 * children starting from displayOffset. The applied scroll position lives in currentX and the
 * target in nextX. Gesture callbacks move nextX or start the Scroller and then request a layout,
 * and onLayout clamps nextX to 0..maxX and applies it. maxX is known only once the last item has
 * been laid out. A data change makes the next layout rebuild the children at the old scroll
 * position.
 */
package com.solralix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its items out side by side and scrolls and flings horizontally; a tap on an
 * item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Adapter index of the item just left of the first child; -1 when the first child is item 0.
	 */
	private int leftViewIndex = -1;
	/**
	 * Adapter index of the next item to add on the right, one past the last child.
	 */
	private int rightViewIndex = 0;
	/**
	 * Scroll position applied by the last layout, in pixels from the start of the content.
	 */
	private int currentX;
	/**
	 * Target scroll position set by gestures or the scroller; it is applied on the next layout.
	 */
	private int nextX;
	/**
	 * Largest scroll position. It stays unbounded until the last item is added, and then becomes
	 * the content width minus the view width.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to this view; it is 0 or negative when that child is
	 * partly scrolled off.
	 */
	private int displayOffset = 0;
	/**
	 * Set by resetNotifiedState and cleared by the next layout, which rebuilds all children.
	 */
	private boolean dataChanged = false;
	private boolean scrolling = false;
	private final Scroller scroller;
	/**
	 * Views removed from either end, handed back to the adapter as convertView for the next item
	 * that is added.
	 */
	private final Queue<View> removedViewQueue = new LinkedList<View>();
	private final DataSetObserver dataObserver = new HorizontalListViewDataObserver(this);
	private final Runnable layoutRunnable = new HorizontalListViewLayoutRunnable(this);
	GestureDetector gestureDetector;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		setOnTouchListener(new HorizontalListViewTouchListener(this));
	}

	/**
	 * Goes back to the start with no known end. Callers remove the children themselves.
	 */
	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
	}

	/** The data changed: the next layout rebuilds the children at the current position. */
	void resetNotifiedState() {
		dataChanged = true;
	}

	void removeLayoutCallbacks() {
		removeCallbacks(layoutRunnable);
	}

	void clearTouchState() {
		scroller.forceFinished(true);
		scrolling = false;
	}

	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// A child without layout params gets its own width and the list's full height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// The width is measured without a limit, so each item keeps its natural width; the height
		// is capped at the list's current height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST), 0, params.height));
	}

	/** With wrap_content the height is that of an item (0 with none), not all the room the parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height needs no item. Otherwise item 0 is measured without limits, and its
		// height is resolved against the parent's spec; with no items the height is 0.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			if (adapter != null && adapter.getCount() > 0) {
				// Borrows a recycled view and puts the result back in the queue, so measuring does
				// not add a child.
				View child = adapter.getView(0, removedViewQueue.poll(), this);
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(unspecified, unspecified);
				height = child.getMeasuredHeight();
				removedViewQueue.offer(child);
			}
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// The children are rebuilt from item 0, with currentX reset to 0 and nextX set to the
			// old position, so the shift below scrolls back to where the list was.
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			nextX = oldCurrentX;
			dataChanged = false;
		}
		// While a fling is running, the target follows the scroller's current value.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// The target is clamped to the ends of the content, and reaching either end stops the
		// fling.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		// A positive dx moves the children right and a negative dx moves them left: with currentX
		// at 100 and nextX at 130, everything shifts 30 px left.
		int dx = currentX - nextX;
		// The order matters. Removing and filling judge the edges by the children's old positions
		// plus dx, and only after that are the children moved.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;
		// While the scroller is still running, layoutRunnable is posted.
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// Set when the last item is added, using currentX + rightEdge as the content's
				// right edge. For example, 5 items of 100 px in a 300 px view at currentX 0 give
				// maxX = 500 - 300 = 200.
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Adds items on the left while the first child's shifted left edge is still inside the
		// view, moving displayOffset left by each new child's width.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// Children whose shifted right edge is at or left of 0 are dropped, and displayOffset
		// moves on to the next child's left edge.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children whose shifted left edge is at or past the view's right edge are dropped, and
		// their indices go back to rightViewIndex.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// dx is applied only once, to the first child's left edge; the other children follow
			// side by side at their measured widths.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean detected = gestureDetector.onTouchEvent(ev);
		// A new touch starts with no scroll recognised.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			scrolling = false;
		}
		// Intercepts once a horizontal scroll has begun, or when the detector handled a move, so
		// taps still reach the children.
		return scrolling || (detected && ev.getAction() != MotionEvent.ACTION_DOWN
				&& ev.getAction() != MotionEvent.ACTION_UP);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling where it is.
			clearTouchState();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			synchronized (HorizontalListView.this) {
				// The fling starts from the target position with the velocity reversed, because a
				// leftward swipe scrolls further toward the end, and it is bounded to 0..maxX. The
				// block holds the same lock that onLayout holds.
				scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only a mostly horizontal drag claims the gesture and stops the parents from
			// intercepting; a vertical drag still moves nextX by its x part.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				scrolling = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which scrolls toward the end
				// of the list.
				nextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
					// Child i shows adapter item leftViewIndex + 1 + i.
					int position = leftViewIndex + 1 + i;
					OnItemClickListener listener = getOnItemClickListener();
					if (listener != null) {
						listener.onItemClick(HorizontalListView.this, child, position,
								adapter.getItemId(position));
					}
					break;
				}
			}
			return true;
		}
	}
}
