/*
 * Checks that ChatLayout tells its listener each new height together with the height it replaced.
 */
package com.solralix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat screens pin their list to the bottom when the keyboard shrinks the chat layout. */
@RunWith(RobolectricTestRunner.class)
public class ChatLayoutTest {

	@Test
	public void reportsTheNewAndOldHeight() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChatLayout layout = new ChatLayout(activity);
		final List<String> calls = new ArrayList<String>();
		layout.setOnSizeChangedListener(new ChatLayout.OnSizeChangedListener() {
			@Override
			public void sizeChanged(int size, int oldSize) {
				calls.add(size + "<-" + oldSize);
			}
		});
		// The first layout reports 800 from 0, since there was no earlier size.
		layout.layout(0, 0, 480, 800);
		// Shrinking to 420 at the same width, as a keyboard would, reports 420 from 800.
		layout.layout(0, 0, 480, 420);
		assertEquals("[800<-0, 420<-800]", calls.toString());
	}
}
