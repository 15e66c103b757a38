/*
 * Holds one picture as a file path plus a content URI string, compares and hashes by that pair,
 * and reads the picture's EXIF rotation through MediaPathResolver using the parsed URI.
 */
package com.solralix.tiger.entity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solralix.tiger.upload.MediaPathResolver;

import java.io.Serializable;

public class PhotoViewer implements Serializable{

	private String filePath;
	
	private String uriString;
	
	public PhotoViewer() {
	}
	
	
	public PhotoViewer(String filePath, String uriString) {
		super();
		this.filePath = filePath;
		this.uriString = uriString;
	}


	@Override
	public boolean equals(Object o) {
		if(o!=null&&o instanceof PhotoViewer)
		{
			// TextUtils.equals counts two nulls as equal, so two viewers with both fields null
			// match; when either field differs it falls back to Object.equals, which is true only
			// for the same instance.
			return TextUtils.equals(getFilePath(), ((PhotoViewer)o).getFilePath())&&TextUtils.equals(getUriString(), ((PhotoViewer)o).getUriString()) ? true:super.equals(o);
		}
		return false;
	}
	
	public int getExifRotation(Context context)
	{
		return MediaPathResolver.readExifRotation(context.getContentResolver(), getOriginalPhotoUri());
	}
	
	public String getFilePath() {
		return filePath;
	}
	public Uri getOriginalPhotoUri() {
		return Uri.parse(uriString);
	}
	public String getUriString() {
		return uriString;
	}
	@Override
	public int hashCode() {
		// Concatenating both fields keeps the hash in step with equals, since equal pairs give the
		// same string; a null field is appended as "null".
		return (getFilePath()+getUriString()).hashCode();
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setUriString(String uriString) {
		this.uriString = uriString;
	}
}
