/*
 * An EditText whose setText passes non-empty text through EmoticonsTextView.applySmileys with the
 * EmojiUtil.mEmoticonsId table, and passes empty or null text on unchanged.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solralix.tiger.utils.EmojiUtil;

/**
 * Edit text that shows the emoticon codes it holds as their images, like EmoticonsTextView.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			// The last argument is 0 here, while EmoticonsHintTextView passes its text size.
			super.setText(EmoticonsTextView.applySmileys(getContext(), text, EmojiUtil.mEmoticonsId, 0), type);
		} else {
			super.setText(text, type);
		}
	}
}
