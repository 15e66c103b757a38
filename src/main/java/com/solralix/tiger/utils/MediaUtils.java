/*
 * Produces small bitmaps for MediaStore images by id. getLocalImgThumbnail asks MediaStore for a
 * MICRO_KIND thumbnail. When it gets none, it looks up the file path by _ID, decodes the file at a
 * power-of-two sample size that fits the screen, and scales the result to 90 by 90.
 * getLocalImgThumbnail2 returns the MediaStore thumbnail alone, which may be null.
 */
package com.solralix.tiger.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;

import com.common.util.ScreenSize;

public class MediaUtils {
	    public static Bitmap getLocalImgThumbnail(ContentResolver resolver,
	    		long id) {
			Bitmap bm = Thumbnails.getThumbnail(resolver, id,
					Thumbnails.MICRO_KIND, null);
			if (bm == null) {
				final String[] PROJIMG = { Media.DATA, };
				String where = Media._ID + "=?";
				String[] args = { String.valueOf(id) };
				Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI,
						PROJIMG, where, args, null);
				// A null cursor or no matching row leaves bm null.
				if (cursor != null && cursor.moveToFirst()) {
					final String fullpath = cursor.getString(cursor
							.getColumnIndex(MediaColumns.DATA));
					bm = generateLocalImgThumbnail(fullpath);
				}
				// The cursor is handed to closeCursor whether or not a row was found.
				AsyncUtils.closeCursor(cursor);
			}
			return bm;
		}
	    
	    public static Bitmap getLocalImgThumbnail2(ContentResolver resolver, long id)
	    {
	    	 return Thumbnails.getThumbnail(resolver, id,
	 				Thumbnails.MICRO_KIND, null);
	    }

	    private static Bitmap generateLocalImgThumbnail(String path) {
	    	Bitmap bitmap = null;
	    	String lowPath = path.toLowerCase();
	    	// The extension match is case-insensitive; files with other extensions return null.
	    	if (lowPath.endsWith(".jpg") || lowPath.endsWith(".png") 
	    			|| lowPath.endsWith(".gif") || lowPath.endsWith(".jpeg")
	    			|| lowPath.endsWith(".bmp")) {
	    		Bitmap mBitmap = loadLocalBitmap(path);
	    		if (mBitmap != null) {
	    			// Scaled to exactly 90 by 90 regardless of aspect ratio, so a 400 by 200 image
	    			// is stretched.
	    			bitmap = Bitmap.createScaledBitmap(mBitmap, 90, 90, false);
	    		}
	    	}
		    return bitmap;
		}

	    private static Bitmap loadLocalBitmap(String path){
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	    	// A bounds-only decode fills outWidth and outHeight without allocating pixels.
	    	options.inJustDecodeBounds = true;
	    	Bitmap bitmap = BitmapFactory.decodeFile(path, options);
	    	int inSampleSize = 0;
	    	// 缩小到不超过屏幕尺寸所需的2的幂次
	    	while((options.outHeight >> inSampleSize) > ScreenSize.screenHeight
					|| (options.outWidth >> inSampleSize) > ScreenSize.screenWidth){
				inSampleSize ++;
			}
	    	inSampleSize = 1 << inSampleSize;
	    	options.inSampleSize = inSampleSize;
	    	options.inJustDecodeBounds = false;
	    	bitmap = BitmapFactory.decodeFile(path, options);
	    	return bitmap;
	    }

}
