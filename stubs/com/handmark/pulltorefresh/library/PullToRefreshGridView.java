// Stands in for the handmark Android-PullToRefresh library's PullToRefreshGridView: a GridView in a
// PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Unlike the library's, the inner GridView is given no id here.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return listAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return listAtEnd(getRefreshableView());
	}
}
