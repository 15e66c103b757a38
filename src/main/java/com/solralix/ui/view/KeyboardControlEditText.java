package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * can control if the keyboard should show or not
 *
 */
public class KeyboardControlEditText extends EditText {


	public KeyboardControlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean editable=true;

	/**
	 * editable is never changed here, so the view always reports itself as a text editor, as a
	 * plain EditText does.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		return editable;
	}
}
