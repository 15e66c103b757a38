/*
 * Lays out a 400 by 800 PhotoView, gives it a 200 by 100 bitmap and checks where the display
 * matrix puts the image, then checks that setScale keeps requests inside 1x to 3x.
 */
package com.solralix.widget.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo viewers zoom between 1x and 3x, the image staying fitted and centred. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

	@Test
	public void fitsTheImageAndKeepsTheZoomWithinItsLimits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoView view = new PhotoView(activity);
		view.layout(0, 0, 400, 800);
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

		RectF shown = new RectF(0, 0, 200, 100);
		view.getAttacher().getDisplayMatrix().mapRect(shown);
		// Fitting 200 wide into 400 doubles the image to 400 by 200, and centring that in 800
		// leaves (800 - 200) / 2 = 300 above, hence top 300 and bottom 500.
		assertEquals(new RectF(0, 300, 400, 500), shown);

		view.setScale(2f);
		assertEquals(2f, view.getScale(), 0.001f);
		view.setScale(10f);
		// A request of 10 is clamped down to 3, and below 0.2 is raised to 1.
		assertEquals(3f, view.getScale(), 0.001f);
		view.setScale(0.2f);
		assertEquals(1f, view.getScale(), 0.001f);
	}
}
