/*
 * Loads image files as size-reduced bitmaps and writes bitmaps out as JPEG files on external
 * storage. decodeSampledBitmap first reads only the image bounds, picks a sample factor from them,
 * then decodes the pixels through the file's descriptor. saveBitmap compresses a bitmap into a new
 * picture file. Both methods report failure by returning null rather than throwing.
 */
package com.solralix.tiger.utils.cropimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solralix.tiger.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFiles {
	
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		BitmapFactory.Options options = null;
		FileInputStream inputStream = null;

		try {
			options = new BitmapFactory.Options();
			// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			int width = options.outWidth;
			int height = options.outHeight;
			double sampleSize;
			// When both sides reach the request, the longer side sets the ratio and the other
			// requested side is scaled to keep the aspect; e.g. 3000x2000 with a 1000x1000 request
			// gives ratio 3.0 and reqHeight 666. Smaller images keep their own size with ratio 0.
			if (width >= reqWidth && height >= reqHeight) {
				if (width > height) {
					sampleSize = (double) width / reqWidth;
					reqHeight = (int) (height / sampleSize);
				} else {
					sampleSize = (double) height / reqHeight;
					reqWidth = (int) (width / sampleSize);
				}
			} else {
				sampleSize = 0;
				reqHeight = height;
				reqWidth = width;
			}
			
			// Above 2048 on either side the ratio is replaced by 1, and above 4096 by 2, so the
			// 3000x2000 case ends at 1 whatever ratio was computed.
			if (height > 2048 || width > 2048) {
				sampleSize = 1;
				if (height > 4096 || width > 4096) {
					sampleSize = 2;
				}
			}
			
			options = new BitmapFactory.Options();
			// The sample size is the truncated ratio plus one, so ratio 0 decodes at full size, 1
			// halves each side and 2 asks for a third; the decoder may round this down to a power
			// of two.
			options.inSampleSize = (int) sampleSize + 1;
			options.inJustDecodeBounds = false;
			options.outHeight = reqHeight;
			options.outWidth = reqWidth;
			
			File file = new File(path);
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file can't be opened, bitmap stays null; otherwise the stream is closed in
			// finally after the decode.
			if(inputStream != null){
				try {
					bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Null on any failure, including exceptions caught silently by the outer catch.
		return bitmap;
	}
	
	/**
	 * Saves the Bitmap to SDcard.
	 * 
	 * @param bitmap the bitmap to compress and save.
	 * 
	 * @return the path if saved successfully; else null.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Nothing is written and null is returned when storage isn't mounted or the bitmap was
			// recycled.
			if (!bitmap.isRecycled()) {
				File file = AppUtils.createPictureFile();

				// An existing file is not written over; its path is still returned.
				if (!file.exists()) {
					FileOutputStream stream = null;
					try {
						file.createNewFile();
						stream = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
					} catch (IOException e) {
						// An I/O failure while creating or writing the file, or while flushing or
						// closing the stream, returns null.
						return path;
					} finally {
						if (stream != null) {
							try {
								stream.flush();
								stream.close();
							} catch (IOException e) {
								return path;
							}
						}
					}
				}

				path = file.getAbsolutePath();
			}
		}
		return path;
	}

}
