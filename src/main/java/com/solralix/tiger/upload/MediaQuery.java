/*
 * Builds MediaStore image queries and turns their rows into upload model objects. queryFolders
 * returns one row per bucket, and collectFolders turns those rows into UploadFolder entries.
 * queryImagesInBucket and queryAllImages return image rows newest first. buildFileItem turns the
 * current row of such a cursor into an UploadFile.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class MediaQuery {
	
	/**
	 * Lists _ID, DATA and BUCKET_ID, the columns that buildFileItem and the photo adapter read.
	 * _ID comes first because the adapter reads the id by column 0.
	 */
	public static final String[] FOLDER_PROJECTION = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.MINI_THUMB_MAGIC,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.BUCKET_ID
	};
    public static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	public static Cursor queryFolders(Context context, Uri uri) {
		
    	// Each bucket collapses to one row whose count(0) column holds its image count. The other
    	// columns come from a row in that group, and groups are ordered by DATE_ADDED descending.
    	return context.getContentResolver().query(
    		uri,
    		new String[] {
    			"count(0)",
    			MediaStore.Images.Media._ID,
    			MediaStore.Images.Media.DATA,
        		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            	MediaStore.Images.Media.BUCKET_ID,
    		},
    		// closes the provider's WHERE clause to append a GROUP BY
    		"1=1) group by(" + 
    		MediaStore.Images.Media.BUCKET_ID,
    		null,
    		MediaStore.Images.Media.DATE_ADDED + " desc"
    	);
	}
	
	
	public static Cursor queryImagesInBucket(Context context, Uri uri, String bucketId) {
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty bucketId leaves the selection null, so the query returns every image.
		if (!TextUtils.isEmpty(bucketId)) {
			selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
			selectionArgs = new String[] { bucketId };
		}
		return context.getContentResolver().query(
    		uri,
    		FOLDER_PROJECTION,
    		selection,
    		selectionArgs,
    		MediaStore.Images.Media.DATE_ADDED + " desc"
    	);
	}
	
	
	/**
	 * Reads the current row, so the cursor must already be positioned on one. Returns null when
	 * the DATA path no longer names an existing file or a column lookup throws.
	 */
	public static UploadFile buildFileItem(Uri uri, Cursor cursor) {
		UploadFile item = null;
		
		try{
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			File file = new File(path);
			if (file.exists()) {
			    item = UploadFile.fromUriAndId(uri, cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
			    item.fileId = (cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
			}
		}catch(Exception e){
		    e.printStackTrace();
		}
		return item;
	}
	

	public static void collectFolders(Cursor cursor, ArrayList<UploadFolder> list) {
		// Remembers bucket ids already added, so a bucket that appears in several rows yields one
		// folder, which takes its count from the first of those rows.
		Set<String> collectedIds = new HashSet<String>();
		int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int countIndex = cursor.getColumnIndex("count(0)");
		if (cursor.moveToFirst()) {
			do {
				// A row that fails to read is logged and skipped, and the loop carries on with the
				// next row.
				try {
					String bucketId = cursor.getString(bucketIdIndex);
					String bucketName = cursor.getString(bucketNameIndex);
					int id = cursor.getInt(idIndex);
					int count = cursor.getInt(countIndex);
					if (collectedIds.add(bucketId)) {
						UploadFolder folder = new UploadFolder(bucketId, bucketName);
						folder.setCount(count);
						folder.setTimeStamp(id);
						list.add(folder);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
	}
	
	
	public static Cursor queryAllImages(Context context, Uri uri) {
		
    	return context.getContentResolver().query(
    		uri,
    		FOLDER_PROJECTION,
    		null,
    		null,
    		MediaStore.Images.Media.DATE_ADDED + " desc"
    	);
	}
}
