/*
 * Static helpers over the picture media store. resolveUri finds a row id from a file's DATA path,
 * resolvePath reads the DATA column back from a uri, and readExifRotation uses resolvePath to find
 * the file whose orientation tag it reads. Each cursor is closed in a finally block on every
 * return path.
 */
package com.solralix.tiger.upload;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Turns picked media between file paths and uris: a picture the media store knows gets its
 * content uri, any other a file uri.
 */
public final class MediaPathResolver {

	/**
	 * Private constructor: only the static methods are used.
	 */
	private MediaPathResolver() {
	}

	/** The media store uri of the picture at file, else its file uri. */
	public static Uri resolveUri(Context context, File file) {
		// Matches rows whose stored DATA path equals the absolute path exactly; the first row's id
		// is used.
		Cursor cursor = context.getContentResolver().query(MediaQuery.IMAGES_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { file.getAbsolutePath() }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return ContentUris.withAppendedId(MediaQuery.IMAGES_URI, cursor.getLong(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Also reached when the query gives a null cursor or no rows.
		return Uri.fromFile(file);
	}

	/** The file path behind uri, or null when the media store has none. */
	public static String resolvePath(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri carries its path, so no query is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any other scheme, such as content, is asked for its DATA column; no row means null.
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Same result as resolvePath.
	 */
	public static String getPath(ContentResolver resolver, Uri uri) {
		return resolvePath(resolver, uri);
	}

	/** Degrees the picture must turn to stand upright, from its EXIF orientation. */
	public static int readExifRotation(ContentResolver resolver, Uri uri) {
		String path = resolvePath(resolver, uri);
		if (path == null) {
			return 0;
		}
		try {
			// A missing tag reads as ORIENTATION_NORMAL, and flipped or transposed values also
			// fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as upright.
			return 0;
		}
	}
}
