/*
 * TextView that always reports itself focused and passes only focus gains to the superclass.
 * Focus-dependent behavior, such as marquee scrolling, therefore keeps running without real focus.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus losses are dropped, so the superclass never runs its unfocused handling.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
