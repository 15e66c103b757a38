/*
 * Two-pass decode. The first pass reads only the source size, and the second decodes with a sample
 * size taken from the ratio of the source's shorter side to its limit. The result is then scaled
 * so that one side meets its target and the other follows the aspect ratio.
 */
package com.solralix.widget.ImageResizer.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solralix.widget.ImageResizer.utils.ImageOrientation;

/**
 * Decodes encoded image bytes subsampled towards the target size, then scales the result to
 * the target width or height keeping its aspect ratio.
 */
public final class ImageResize {

	private ImageResize() {
	}

	/**
	 * A width or height of -1 means the source's own. AUTOMATIC fits landscape images to the
	 * width and portrait ones to the height. Returns null when the bytes do not decode.
	 */
	public static Bitmap resize(byte[] bytes, int width, int height, ResizeMode mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int maxWidth = width == -1 ? options.outWidth : width;
		int maxHeight = height == -1 ? options.outHeight : height;
		int srcWidth = options.outWidth, srcHeight = options.outHeight;
		int sampleSize = 1;
		// The sample size follows the shorter side: a 4000 x 3000 source with limits of 1000 x 750
		// uses round(3000 / 750) = 4.
		if (srcHeight > maxHeight || srcWidth > maxWidth) {
			sampleSize = srcWidth > srcHeight ? Math.round((float) srcHeight / maxHeight)
					: Math.round((float) srcWidth / maxWidth);
		}
		options.inSampleSize = Math.max(1, sampleSize);
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (decoded == null) {
			return null;
		}
		int w = decoded.getWidth(), h = decoded.getHeight();
		int targetWidth = maxWidth, targetHeight = maxHeight;
		// No mode counts as AUTOMATIC, and the orientation is taken from the decoded size, not the
		// source's.
		if (mode == null || mode == ResizeMode.AUTOMATIC) {
			mode = ImageOrientation.getOrientation(w, h) == ImageOrientation.LANDSCAPE
					? ResizeMode.FIT_TO_WIDTH : ResizeMode.FIT_TO_HEIGHT;
		}
		if (mode == ResizeMode.FIT_TO_WIDTH) {
			// For example, a 1000 x 750 decode fitted to width 500 gets height ceil(750 / 2) =
			// 375, and the height limit is ignored.
			targetHeight = (int) Math.ceil((double) h / ((double) w / (double) targetWidth));
		} else {
			targetWidth = (int) Math.ceil((double) w / ((double) h / (double) targetHeight));
		}
		return Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
	}
}
