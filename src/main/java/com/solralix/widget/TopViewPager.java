/*
 * Adds no behaviour of its own. Both constructors forward to UninterceptableViewPager, so it acts
 * exactly like its parent.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner pager at the top of a list; the list does not take its swipes.
 */
public class TopViewPager extends UninterceptableViewPager {

	public TopViewPager(Context context) {
		super(context);
	}

	public TopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
