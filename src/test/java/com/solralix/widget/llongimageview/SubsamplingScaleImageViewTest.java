/*
 * Writes a 100 by 3000 pixel PNG to the activity's cache directory and loads its path into a
 * SubsamplingScaleImageView. The listener's callbacks are recorded as letters, and the test
 * expects load start, then loaded, with no error.
 */
package com.solralix.widget.llongimageview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** Oversized photos: the viewer reports loading, then shown (BigPicImageStateListener hides its progress). */
@RunWith(RobolectricTestRunner.class)
public class SubsamplingScaleImageViewTest {

	@Test
	public void reportsStartThenShown() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File tall = new File(activity.getCacheDir(), "tall.png");
		FileOutputStream out = new FileOutputStream(tall);
		// PNG is lossless, so the quality argument of 100 has no effect on the file written.
		Bitmap.createBitmap(100, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertEquals("a b", load(activity, tall.getPath()));
	}

	private static String load(Activity activity, String path) throws InterruptedException {
		SubsamplingScaleImageView view = new SubsamplingScaleImageView(activity);
		final StringBuilder events = new StringBuilder();
		view.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
			public void onLoadStart() { events.append("a"); }
			public void onImageLoaded() { events.append(" b"); }
			public void onImageLoadError() { events.append(" c"); }
		});
		view.setImagePath(path);
		// Polls at most 100 times at 50 ms, about five seconds, running the main looper each time
		// so callbacks posted during loading reach the listener; it stops early once three
		// characters are recorded, which both "a b" and "a c" are.
		for (int i = 0; i < 100 && events.length() < 3; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return events.toString();
	}
}
