// Stands in for the handmark Android-PullToRefresh library's PullToRefreshScrollView: the app's ScrollViewExtend
// in a PullToRefreshBase; the views a layout puts inside it go into the scroll view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solralix.widget.ScrollViewExtend;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollViewExtend> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewExtend createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is dropped here, while the library passes it on to its inner scroll view.
		return new ScrollViewExtend(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollViewExtend scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
	}
}
