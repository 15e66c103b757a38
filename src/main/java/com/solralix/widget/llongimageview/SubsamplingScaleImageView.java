/*
 * Loads one image off the main thread with LoadTask, scales it to the view's width and lets a
 * one-finger drag move it up and down. setImagePath first cancels any running load through reset,
 * then starts a new task. That task reports start, success or failure to the listener. onDraw
 * draws the bitmap through a matrix built from scale() and offsetY, and it centres images that are
 * shorter than the view.
 */
package com.solralix.widget.llongimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Viewer for images too large to decode whole (long pictures): decodes a subsampled copy that
 * fits the screen width, draws it across the view's width and scrolls it vertically. A path is
 * a local file; an http(s) address is downloaded into ImageCache first.
 */
public class SubsamplingScaleImageView extends View {
	private Bitmap bitmap;
	/**
	 * How far, in view pixels, the image is scrolled down from its top. clampOffset keeps it
	 * between zero and the scaled height minus the view height.
	 */
	private float offsetY;
	private OnImageEventListener listener;
	private LoadTask task;
	private final Matrix matrix = new Matrix();
	private final GestureDetector detector;

	public SubsamplingScaleImageView(Context context) {
		this(context, null);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent ev) {
				// Returning true on down is what makes the detector deliver the later scroll and
				// tap events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is positive when the finger moves up, so the offset grows and the image moves
				// up with the finger.
				offsetY += dy;
				clampOffset();
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent ev) {
				return performClick();
			}
		});
	}

	/** Load events: onLoadStart() started, onImageLoaded() shown, onImageLoadError() failed. */
	public interface OnImageEventListener {
		void onLoadStart();

		void onImageLoaded();

		void onImageLoadError();
	}

	public void setOnImageEventListener(OnImageEventListener listener) {
		this.listener = listener;
	}

	/** Drops the current image. */
	public void reset() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		bitmap = null;
		offsetY = 0;
		invalidate();
	}

	public void setImagePath(String path) {
		reset();
		// reset has already cancelled the earlier task, so only the newest path can set the
		// bitmap.
		task = new LoadTask();
		task.execute(path);
	}

	private int targetWidth() {
		// Before the first layout the width is zero, so the screen width is used instead. The
		// result is at least 1, which lets the sampling loop in decodeSampled end.
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(1, w);
	}

	private float scale() {
		// Converts bitmap pixels to view pixels so the bitmap's width fills the view exactly.
		// Example: a bitmap 540 wide in a 1080-wide view gives a scale of 2.
		return bitmap == null ? 1f : getWidth() / (float) bitmap.getWidth();
	}

	private void clampOffset() {
		// Example: a 1000-high bitmap at scale 2 in a 1920-high view allows offsets from 0 to 80.
		float max = bitmap == null ? 0 : Math.max(0, bitmap.getHeight() * scale() - getHeight());
		offsetY = Math.max(0, Math.min(max, offsetY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		float s = scale();
		float height = bitmap.getHeight() * s;
		// An image shorter than the view is centred and offsetY is not used. A taller image is
		// shifted up by offsetY.
		float top = height < getHeight() ? (getHeight() - height) / 2 : -offsetY;
		matrix.setScale(s, s);
		matrix.postTranslate(0, top);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/** Decodes path with the power-of-two sample that keeps its width at least reqWidth. */
	static Bitmap decodeSampled(String path, int reqWidth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The first pass reads only the size. A file that is not a readable image leaves
		// non-positive bounds, and the method returns null.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The loop doubles the sample while the halved width still meets reqWidth, and it keeps
		// doubling while the sampled height is over 8192. Example: a 4000x30000 image with
		// reqWidth 1080 goes to sample 2 because of its width and to 4 because of its height, and
		// decodes as 1000x7500.
		while (opts.outWidth / (sample * 2) >= reqWidth || opts.outHeight / sample > 8192) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private final class LoadTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * The width is read when the task is created on the main thread, not in the background.
		 */
		private final int width = targetWidth();

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onLoadStart();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				String path = params[0];
				// Remote addresses go through the disk cache, so loading the same URL again reads
				// the stored file.
				if (path.startsWith("http://") || path.startsWith("https://")) {
					path = ImageCache.getInstance(getContext()).get(path).getPath();
				} else if (path.startsWith("file://")) {
					path = new File(path.substring("file://".length())).getPath();
				}
				return decodeSampled(path, width);
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// This runs on the main thread. Clearing task first means a later reset finds nothing
			// to cancel.
			task = null;
			bitmap = result;
			offsetY = 0;
			invalidate();
			if (listener != null) {
				if (result != null) {
					listener.onImageLoaded();
				} else {
					listener.onImageLoadError();
				}
			}
		}
	}
}
