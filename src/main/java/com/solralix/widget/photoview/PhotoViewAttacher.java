/*
 * Keeps two matrices for the image. baseMatrix fits the drawable into the view, centred;
 * suppMatrix holds the user's zoom and pan; their product is set as the image matrix. Touches go
 * to a tap detector and to ScaleDragDetector, which call back onScale and onDrag. Every change to
 * suppMatrix is followed by checkAndDisplay, which centres the image or clamps it to the view
 * edges. update must run after the drawable or the view size changes, and it resets the zoom.
 */
package com.solralix.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.solralix.widget.photoview.gestures.GestureDetector;
import com.solralix.widget.photoview.gestures.OnGestureListener;

/**
 * Zoom and pan of a PhotoView: pinch to zoom (1x..3x), drag to pan, double tap to toggle 2x,
 * single tap is the view's click.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener {
	static final float MIN_SCALE = 1f;
	static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	/**
	 * baseMatrix is set only by update. suppMatrix holds everything the gestures add on top of it.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return PhotoViewAttacher.this.imageView.performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below 2x, a double tap zooms to 2x around the tap point. At 2x or more,
						// it returns to 1x.
						float target = getScale() < 2f ? 2f : MIN_SCALE;
						setScale(target, e.getX(), e.getY());
						return true;
					}
				});
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// The scale is read from suppMatrix as the length of its first column. With only scaling
		// and translation this equals MSCALE_X.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	public void setScale(float scale) {
		setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
	}

	void setScale(float scale, float focusX, float focusY) {
		// Example: a request for 5 becomes 3. At a current scale of 1.5, the factor applied around
		// the focus point is then 2.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplay();
	}

	/** Copy of the matrix the image is drawn with. */
	public Matrix getDisplayMatrix() {
		return new Matrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		// baseMatrix is applied first and suppMatrix after it, so gestures act in view coordinates
		// on the already fitted image.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** A new drawable or size: fit it in the view, centred, at scale 1. */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
		// With no drawable, or before layout, the base matrix stays the identity. onSizeChanged
		// calls update again once a size exists.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Fits the whole image inside the view and keeps its aspect ratio. Example: a 1000x500
			// image in a 500x800 view is scaled by 0.5 and placed 275 px below the top.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private void checkAndDisplay() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(rect);
			float dx = 0, dy = 0;
			int w = imageView.getWidth(), h = imageView.getHeight();
			// An image no wider than the view is centred horizontally. A wider image is pulled
			// back so no gap shows at its left or right edge. Example: in a view 500 wide, an
			// image spanning 100 to 900 gets dx of -100.
			if (rect.width() <= w) {
				dx = (w - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
			// The same rule applies vertically, against the view height.
			if (rect.height() <= h) {
				dy = (h - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// The parents are blocked only when the view is zoomed in, so at 1x a surrounding
			// pager can still take a swipe.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		// Returning true consumes every touch, so a click happens only through the single-tap
		// callback.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drags during a pinch are ignored, so only the focus-based scaling moves the image.
		if (scaleDragDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float target = getScale() * scaleFactor;
		// Steps that would leave the 1x to 3x range are dropped whole, not clamped, so a fast
		// pinch can stop short of the limit.
		if (target >= MIN_SCALE && target <= MAX_SCALE) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplay();
		}
	}

	/** Feeds pinches and one-finger drags to the OnGestureListener. */
	private static final class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector scaleDetector;
		private OnGestureListener listener;
		private float lastX, lastY;

		ScaleDragDetector(View view) {
			scaleDetector = new ScaleGestureDetector(view.getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							if (listener != null) {
								listener.onScale(detector.getScaleFactor(), detector.getFocusX(),
										detector.getFocusY());
							}
							return true;
						}
					});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			scaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() == 1 && listener != null) {
					// Moves with two or more fingers only update the last position, so a drag that
					// follows does not jump.
					listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
				}
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When one of two fingers lifts, the last position moves to the other finger:
				// index 1 if pointer 0 lifted, otherwise index 0.
				int remaining = ev.getActionIndex() == 0 ? 1 : 0;
				lastX = ev.getX(remaining);
				lastY = ev.getY(remaining);
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}
	}
}
