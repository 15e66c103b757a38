// Stands in for android-gif-drawable's GifDrawable (not served by any registry as a jar): the image in a file,
// decoded by Android's own ImageDecoder and animated where the system has one (API 28+), else its first
// frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Unlike the library's GifDrawable, this is not Animatable itself: there is no start, stop or
 * frame control, and an animated image runs from construction on.
 */
public class GifDrawable extends Drawable implements Drawable.Callback {

	private final Drawable image;

	public GifDrawable(File file) throws IOException {
		image = decode(file);
		image.setCallback(this);
		if (image instanceof Animatable) {
			((Animatable) image).start();
		}
	}

	private static Drawable decode(File file) throws IOException {
		if (Build.VERSION.SDK_INT >= 28) {
			try {
				return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
			} catch (IOException | RuntimeException e) {
				// A system without a working ImageDecoder (e.g. a test host) still shows the first frame.
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
		return new BitmapDrawable(null, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		image.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		image.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return image.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return image.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		image.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		image.setColorFilter(colorFilter);
	}

	@Override
	@SuppressWarnings("deprecation")
	public int getOpacity() {
		return image.getOpacity();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
