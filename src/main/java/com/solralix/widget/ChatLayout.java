/*
 * Linear layout that reports each of its own size changes to a single listener, which all three
 * setters replace. Only the heights reach the listener, so a width-only change still produces a
 * call with equal new and old heights.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the chat screens: reports its new and old height when it is resized (the soft
 * keyboard or a panel opening or closing); the old height is 0 on the first layout.
 */
public class ChatLayout extends LinearLayout {
	private OnSizeChangedListener listener;

	public ChatLayout(Context context) {
		super(context);
	}

	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	public void setOnResizeListener(OnSizeChangedListener listener) {
		setOnSizeChangedListener(listener);
	}

	public void setOnLayoutListener(OnSizeChangedListener listener) {
		setOnSizeChangedListener(listener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			// Called after the platform's own handling; with no listener set, size changes are not
			// reported.
			listener.sizeChanged(h, oldh);
		}
	}

	public interface OnSizeChangedListener {
		void sizeChanged(int size, int oldSize);
	}
}
