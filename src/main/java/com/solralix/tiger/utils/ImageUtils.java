/*
 * Loads image bitmaps from the media store. loadThumbnail first asks MediaStore for a stored
 * thumbnail. When none comes back, it looks up the image's file path, decodes the file through
 * decodeSampledBitmap and scales the result to 90x90. decodeSampledBitmap picks a power-of-two
 * sample size from the file's dimensions and the screen size held in ScreenSize.
 */
package com.solralix.tiger.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.common.util.ScreenSize;

public final class ImageUtils {
    public static float scaleRatio = 1.5f;

    public static Bitmap loadThumbnail(ContentResolver cr, long imageId) {
        // The thumbnail kind 3 is passed to the platform as is.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, 3, null);
        if (bitmap == null) {
            String[] projection = new String[]{"_data"};
            String[] selectionArgs = new String[]{String.valueOf(imageId)};
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", selectionArgs, null);
            // With a null cursor or no matching row, the bitmap stays null and null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                String lowerPath = path.toLowerCase();
                // Only these extensions are decoded, matched without regard to case. Any other
                // path returns null.
                if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".png") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".bmp")) {
                    Bitmap source = decodeSampledBitmap(path);
                    if (source != null) {
                        // The aspect ratio is not kept, and filtering is off.
                        bitmap = Bitmap.createScaledBitmap(source, 90, 90, false);
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            AsyncUtils.closeCursor(cursor);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        int power = 0;
        // Halve the sample size until the image fits within the screen bounds.
        while (true) {
            // Example: a 3000 wide by 4000 high image on a 1080x1920 screen fails at power 0 and
            // at power 1 (2000 > 1920), then fits at power 2 (1000 and 750), so inSampleSize is 4.
            if (opts.outHeight >> power <= ScreenSize.screenHeight && opts.outWidth >> power <= ScreenSize.screenWidth) {
                opts.inSampleSize = 1 << power;
                opts.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(pathName, opts);
            }
            power++;
        }
    }
}
