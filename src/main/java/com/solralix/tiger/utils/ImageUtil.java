package com.solralix.tiger.utils;

import android.graphics.Bitmap;

public class ImageUtil {

	public static Bitmap scaleImage(Bitmap bitMap, int w, int h) {
		if (bitMap == null) {
			return null;
		}
		// A zero width or height returns the input bitmap itself rather than a scaled copy.
		if (w == 0 || h == 0)
			return bitMap;

		// Scaling with filtering turned off is faster but gives coarser results.
		return Bitmap.createScaledBitmap(bitMap, w, h, false);
	}

}
