/*
 * Makes the view square: it measures with the width spec in both directions, then sets the
 * measured height to the measured width.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height always equals its width.
 */
public class SqareImageView extends ImageView {

	public SqareImageView(Context context) {
		super(context);
	}

	public SqareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SqareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming height spec is never used, so layout height attributes have no effect. The
		// call below makes the result exactly square even if the image measured a different
		// height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
