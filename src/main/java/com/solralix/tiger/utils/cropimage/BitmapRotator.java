/*
 * Holds a bitmap and a rotation angle in degrees and derives the matrix and output size that draw
 * the bitmap turned about its center. Width and height swap for quarter turns. The matrix and size
 * methods read the current bitmap, so it must be non-null when they are called.
 */
package com.solralix.tiger.utils.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapRotator {
	
	private Bitmap	bitmap;
	private int		rotation;

	public BitmapRotator(Bitmap bitmap) {
		this.bitmap = bitmap;
		rotation = 0;
	}

	private boolean swapsDimensions() {
		// True for odd multiples of 90 such as 90, 270 or -90, false for 0 and 180; other angles
		// are truncated by the division, so 135 counts as a quarter turn.
		return ((rotation / 90) % 2) != 0;
	}

	public final int getRotation() {
		return rotation;
	}
	
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final Matrix createMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			// Moves the bitmap center to the origin, rotates, then moves it to the center of the
			// rotated bounds; for 200x100 at 90 degrees that is (-100,-50) then (50,100). Integer
			// halves drop an odd pixel.
			matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
		}
		return matrix;
	}

	public final int getRotatedHeight() {
		return swapsDimensions() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public final int getRotatedWidth() {
		return swapsDimensions() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
