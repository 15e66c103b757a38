/*
 * After every text change, reports through an optional LengthListener how many characters remain
 * before maxLength; the input itself is not restricted.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Reports the remaining characters up to a maximum content length
 */
public class LimitLengthEditText extends EditText {
	
	/**
	 * Static, so one value applies to every instance.
	 */
	public static int maxLength = 100;
	
	private LengthListener listener;

	public LimitLengthEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LimitLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitLengthEditText(Context context) {
		super(context);
	}
	
	public final void setLengthListener(LengthListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Becomes negative once the text exceeds the limit; for example, 120 characters with
		// maxLength 100 gives -20.
		final int remain = maxLength - text.length();
		// Changes made before setLengthListener, such as initial text, are computed but not
		// reported.
		if(listener != null){
			listener.onRemainingChanged(remain);
		}
	}	
	
	public interface LengthListener{
		public void onRemainingChanged(final int remain);
	}
}
