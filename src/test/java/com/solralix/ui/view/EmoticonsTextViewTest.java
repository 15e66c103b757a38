/*
 * Checks that three emoticon-aware views turn a known emoticon code into a single image span and
 * leave the rest of the text alone, an unknown bracketed token included.
 */
package com.solralix.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.EmojiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat text, the input box and the hint line show emoticon codes as pictures. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonsTextViewTest {

	@Test
	public void emoticonCodesBecomeImagesAndOtherTextStays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The emoji table is set up from the activity before any view is built.
		EmojiUtil.init(activity);
		// The code is taken from the app's regular array, index 9, so the test follows whatever
		// codes the app defines.
		String code = activity.getResources().getStringArray(R.array.regular)[9];
		// "hi " is three characters, so the code starts at index 3.
		String text = "hi " + code + " [nope]";

		EmoticonsTextView view = new EmoticonsTextView(activity);
		view.setText(text);
		assertImageOnlyOver(code, view.getText());

		EmoticonsEditText edit = new EmoticonsEditText(activity);
		edit.setText(text);
		assertImageOnlyOver(code, edit.getText());
		// The edit box keeps the raw code as its text, so what is read back is the code, not a
		// picture.
		assertEquals(text, edit.getText().toString());

		EmoticonsHintTextView hint = new EmoticonsHintTextView(activity);
		hint.setText(text);
		assertImageOnlyOver(code, hint.getText());
	}

	/**
	 * Exactly one image span is allowed, and it must run from index 3 to 3 plus the code length. A
	 * span over the unknown token would make the count 2.
	 */
	private static void assertImageOnlyOver(String code, CharSequence shown) {
		Spanned spanned = (Spanned) shown;
		ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(3, spanned.getSpanStart(spans[0]));
		assertEquals(3 + code.length(), spanned.getSpanEnd(spans[0]));
	}
}
