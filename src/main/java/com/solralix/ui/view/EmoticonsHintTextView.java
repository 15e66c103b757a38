/*
 * A HandyTextView whose setText passes non-empty text through applySmileys with the hint table,
 * EmojiUtil.mHintEmoticonsId, and passes empty or null text on unchanged.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solralix.tiger.utils.EmojiUtil;

/**
 * One-line hint text whose emoticons are the small hint pictures, drawn at the height of the text.
 */
public class EmoticonsHintTextView extends HandyTextView {

	public EmoticonsHintTextView(Context context) {
		super(context);
	}

	public EmoticonsHintTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsHintTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			// The text size in pixels, cut to an int and at least 1, so a zero size never reaches
			// applySmileys.
			super.setText(EmoticonsTextView.applySmileys(getContext(), text, EmojiUtil.mHintEmoticonsId,
					Math.max(1, (int) getTextSize())), type);
		} else {
			super.setText(text, type);
		}
	}
}
