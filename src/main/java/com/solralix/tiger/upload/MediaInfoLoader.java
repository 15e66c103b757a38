package com.solralix.tiger.upload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.solralix.tiger.entity.XFile;

/**
 * Loads media information of local files.
 */
public final class MediaInfoLoader {

	/**
	 * Columns read back by name through getColumnIndex, so their order here does not matter; a
	 * column dropped from this list makes that lookup return -1.
	 */
	private static final String[] IMAGE_PROJECTION = { 
		MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
		MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,   
        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID
	};

	private static final String[] AUDIO_PROJECTION = { 
		MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media._ID
	};

	/**
	 * Load the media infomation(such as title and add-time) by the item's id and its type. <br/> 
	 * Note that this method will block the calling threading, and it's suggested not called on main thread.
	 * 
	 * @param resolver the ContentResolver used to load methods.
	 * @param item the file who hasn't loaded it's media info.
	 */
	public static void loadMediaInfo(ContentResolver resolver, XFile item) {
		// The last path segment of the item's full URI string is passed as the _ID selection
		// argument, so the query matches the row with that id.
		String[] arg = { String.valueOf(Uri.parse(item.getmFullUriString()).getLastPathSegment()) };
		if (item.getType() == XFile.FILETYPE_IMAGE) {
			
			Cursor infoCursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, 
				BaseColumns._ID + "=?",
				arg, 
				null
			);
			
			if (infoCursor != null && infoCursor.moveToFirst()) {
				item.setTitle(infoCursor.getString(infoCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
				long timeStamp = infoCursor.getLong(infoCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
			
				// DATE_TAKEN is in milliseconds while DATE_ADDED is in seconds, hence the * 1000:
				// 1400000000 becomes 1400000000000.
				if (timeStamp == 0L) {
					timeStamp = infoCursor.getLong(infoCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
				}
				
				// If both dates are 0 the current time is used, so the time stamp is never left at
				// 0.
				if (timeStamp == 0L) {
					//in case all zeroes 
					timeStamp = System.currentTimeMillis();
				}
				
				item.setTimeStamp(timeStamp);
			}
			
			// Closed on every path, including when the cursor is empty and moveToFirst fails.
			if (infoCursor != null) {
				infoCursor.close();
			}
			
		} else if (item.getType() == XFile.FILETYPE_SOUND) {	
						
			Cursor infoCursor = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				AUDIO_PROJECTION, 
				BaseColumns._ID + "=?",
				arg, 
				null
			);

            // Both branches only call getMaxTaskCount and discard the result; the count string is
            // never used.
            if (infoCursor != null) {
                String countText = "fileinfo count:" + infoCursor.getCount();
                FileUploadService.getMaxTaskCount();
            } else {
                FileUploadService.getMaxTaskCount();
            }
			// Only the title is set for audio; the time stamp stays as it was.
			if (infoCursor != null && infoCursor.moveToFirst()) {
				item.setTitle(infoCursor.getString(infoCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
			}

			if (infoCursor != null) {
				infoCursor.close();
			}
		}	
	}
}
