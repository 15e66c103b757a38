// Stands in for the handmark Android-PullToRefresh library's PullToRefreshBase (not served by any registry):
// a vertical layout wrapping a scrollable view, with a progress bar above it (refreshing from the start) and
// one below it (refreshing from the end). A pull past the edge, or setRefreshing(), shows the refreshing state
// and calls the refresh listener; onRefreshComplete() hides it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Two-way refresh listener: onPullDownToRefresh() on a pull from the start, onPullUpToRefresh() on a pull from the end. */
	public interface OnRefreshListener2<V extends View> {
		/**
		 * These take no argument here, while the library's OnRefreshListener2 methods receive the
		 * PullToRefreshBase being refreshed.
		 */
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final FrameLayout frame;
	private final ProgressBar headerBar;
	private final ProgressBar footerBar;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener onScrollListener;
	private boolean lastItemVisible;
	private final int touchSlop;
	private float downY;
	private int pullDirection;
	private boolean beingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A layout may give app:ptrMode (disabled, pullFromStart, pullFromEnd, both), the library's attribute.
		int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attrs != null && attr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			int value = a.getInt(0, 1);
			a.recycle();
			// The library's manualOnly value, 4, maps to its MANUAL_REFRESH_ONLY mode; this code
			// has no such mode and turns that value, and any higher one, into DISABLED.
			mode = value <= 3 ? Mode.values()[value] : Mode.DISABLED;
		}
		headerBar = newBar(context);
		footerBar = newBar(context);
		refreshableView = createRefreshableView(context, attrs);
		// The inner view reads the layout's attributes too; its own id keeps it apart from this view's.
		refreshableView.setId(View.generateViewId());
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(this);
		}
		frame = new FrameLayout(context);
		frame.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(headerBar, -1, headerBar.getLayoutParams());
		super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerBar, -1, footerBar.getLayoutParams());
	}

	private static ProgressBar newBar(Context context) {
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		bar.setIndeterminate(true);
		bar.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		bar.setLayoutParams(lp);
		return bar;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content is scrolled to its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the content is scrolled to its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	// Children a layout gives the view inside its tag go into the refreshable view where it can hold them.
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// Where the inner view is an AdapterView or not a ViewGroup, the child joins this layout
		// here; the library always passes it to the inner view and throws if that is not a
		// ViewGroup.
		if (refreshableView instanceof android.view.ViewGroup && !(refreshableView instanceof AdapterView)) {
			((android.view.ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing state at the start and calls the refresh listener, as a pull down would. */
	public final void setRefreshing() {
		startRefreshing(1);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerBar.setVisibility(GONE);
		footerBar.setVisibility(GONE);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) refreshableView).setOnItemClickListener(listener);
	}

	/** Shows the view in place of the list while its adapter is empty. */
	public final void setEmptyView(View emptyView) {
		for (int n = frame.getChildCount() - 1; n > 0; n--) {
			frame.removeViewAt(n);
		}
		if (emptyView != null) {
			if (emptyView.getParent() instanceof android.view.ViewGroup) {
				((android.view.ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			frame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		((AdapterView<?>) refreshableView).setEmptyView(emptyView);
	}

	/** direction 1 = from the start, -1 = from the end. */
	private void startRefreshing(int direction) {
		refreshing = true;
		(direction > 0 ? headerBar : footerBar).setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (direction > 0) {
				onRefreshListener2.onPullDownToRefresh();
			} else {
				onRefreshListener2.onPullUpToRefresh();
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		return checkDrag(event);
	}

	/** Tracks a touch from its start and says whether it has become a pull this view handles. */
	private boolean checkDrag(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			beingDragged = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			beingDragged = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !beingDragged) {
			float dy = event.getY() - downY;
			// Sideways movement is ignored here, while the library by default starts a pull only
			// when the vertical distance also exceeds the horizontal one.
			if (dy > touchSlop && mode.permitsStart() && isReadyForPullStart()) {
				pullDirection = 1;
				beingDragged = true;
			} else if (dy < -touchSlop && mode.permitsEnd() && isReadyForPullEnd()) {
				pullDirection = -1;
				beingDragged = true;
			}
		}
		return beingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!beingDragged && !checkDrag(event)) {
			// Keeps the touch stream coming here when no child took it, so a pull on an empty list works.
			return event.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
		}
		float pulled = (event.getY() - downY) * pullDirection;
		ProgressBar bar = pullDirection > 0 ? headerBar : footerBar;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The indicator shows once the pull is far enough to refresh on release.
			bar.setVisibility(pulled > refreshDistance() ? VISIBLE : GONE);
			return true;
		case MotionEvent.ACTION_UP:
			beingDragged = false;
			if (pulled > refreshDistance()) {
				startRefreshing(pullDirection);
			} else {
				bar.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			bar.setVisibility(GONE);
			return true;
		default:
			return true;
		}
	}

	/**
	 * The content does not follow the finger here, and the threshold is a fixed 60dp of travel;
	 * the library moves the content by half the finger's travel and refreshes once the header is
	 * fully shown.
	 */
	private float refreshDistance() {
		return 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/** Start/end checks shared by the list and grid views. */
	static boolean listAtStart(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	static boolean listAtEnd(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
