/*
 * Renders emoticon codes inside text as inline bitmaps. Each setText with non-empty text goes
 * through applySmileys, which scans it with a pattern built from the EmojiUtil.mEmoticons list. It
 * attaches an ImageSpan for each match that has a drawable id in EmojiUtil.mEmoticonsId. The view
 * can also install a long-click menu for copying, or for copying and deleting. Only one long-click
 * listener is kept, so the last enable call wins.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.solralix.tiger.utils.EmojiUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that shows emoticon codes as inline images. Codes are matched against
 * EmojiUtil.mEmoticons and mapped to drawables through EmojiUtil.mEmoticonsId.
 */
public class EmoticonsTextView extends HandyTextView{
	
	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Replaces emoticon codes in the text with image spans.
	 */
	static CharSequence applySmileys(Context context, CharSequence cs, Map<String, Integer> ids, int size) {
		// Any exception, including a pattern that fails to compile, makes the method return the
		// original text without spans.
		try {
			SpannableStringBuilder buffer = new SpannableStringBuilder(cs);
			Matcher m = buildEmoticonPattern().matcher(cs);
			while (m.find()) {
				// Codes that the pattern matches but that are missing from the id map stay as
				// plain text.
				if(ids.containsKey(m.group())){
					int resourceId = ids.get(m.group());
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), resourceId);
					// A size of 0 or less keeps the bitmap at its decoded size, and setText always
					// passes 0.
					if (b != null && size > 0) {
						b = Bitmap.createScaledBitmap(b, size, size, true);
					}
					if(b!=null){
						buffer.setSpan(new ImageSpan(context, b), m.start(),
								m.end(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return buffer;
		} catch (Exception e) {
			return cs;
		}
	}
	
	/**
	 * Builds a quoted alternation, rebuilt on every call; for example, codes [a] and [b] give
	 * (\Q[a]\E|\Q[b]\E). When one code is a prefix of another, the entry earlier in the list wins
	 * at a given position.
	 */
	private static Pattern buildEmoticonPattern() {
		// construct a regular expression from smiley code patterns
		StringBuilder patternBuffer = new StringBuilder(
				3 * EmojiUtil.mEmoticons.size());
		patternBuffer.append('(');
		for (int i = 0; i < EmojiUtil.mEmoticons.size(); i++) {
			patternBuffer.append(Pattern.quote(EmojiUtil.mEmoticons.get(i)));
			patternBuffer.append('|');
		}
		// Swaps the trailing '|' for the closing parenthesis. With an empty list, the lone '('
		// becomes ')', Pattern.compile throws, and applySmileys returns its input unchanged.
		patternBuffer.replace(patternBuffer.length() - 1, patternBuffer.length(),
				")");
		return Pattern.compile(patternBuffer.toString());
	}
	
	public final void enableCopyMenu(){
		this.setOnLongClickListener(new CopyLongClickListener(this));
	}
	
	/**
	 * Enables a long-click menu with copy and delete items.
	 */
	public final void enableDeleteMenu(OnDeleteListener listener){
		this.setOnLongClickListener(new CopyDeleteLongClickListener(this,listener));
	}
	
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text skips span processing.
		if(!TextUtils.isEmpty(text)){
			super.setText(applySmileys(getContext(), text, EmojiUtil.mEmoticonsId, 0),type);
		}else{
			super.setText(text, type);
		}
	}


	public final void enableTextOperate(){
		enableCopyMenu();
	}

	/**
	 * Wraps the IDeleteListener in an OnDeleteListener, so both interfaces drive the same
	 * copy/delete menu.
	 */
	public final void enableTextOperate(final IDeleteListener listener){
		enableDeleteMenu(new OnDeleteListener() {
			@Override
			public void onDelete() {
				listener.delete();
			}
		});
	}

	public interface OnDeleteListener{
		public void onDelete();
	}

	public interface IDeleteListener{
		public void delete();
	}
}
