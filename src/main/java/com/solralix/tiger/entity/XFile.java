/*
 * Represents one media file, local or remote, for upload and display, keeping a content URI both
 * as a transient Uri and as a string, plus server ids, URLs, size, upload state and progress.
 * Because the Uri is transient, Java serialization keeps only mFullUriString, and
 * getOriginalPhotoUri rebuilds the Uri from it on demand. Local checks go through
 * MediaPathResolver to turn that URI into a file path, while fillNew and fillThis copy server
 * fields from JSON. Sorting with compareTo puts the newest timeStamp first.
 */
package com.solralix.tiger.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solralix.tiger.upload.MediaPathResolver;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class XFile implements Serializable, Comparable<XFile> {

	protected static final long serialVersionUID = -694449461217061108L;

	public static final int FILETYPE_IMAGE = 300;

	public static final int FILETYPE_PORTRAIT = 350;

	public static final int FILETYPE_COVER = 351;

	public static final int FILETYPE_SOUND = 400;

	public static final int STORAGE_ONWEB = 0;
	public static final int STORAGE_LOCAL = 1;

	public static final int USE_AS_NORMAL = 0;
	public static final int USE_AS_COVER = 1;
	public static final int USE_AS_PORTRAIT = 2;

	protected String title = null;
	protected long size;
	protected int type;
	protected String fileMD5;
	protected int uploadState = 0;
	protected long timeStamp = 0;
	protected String suffix;
	protected int progress;
	protected String filename;
	protected int usage;
	protected int localThreadID;
	protected int duration;
	protected int storage;
	private long mid;
	private String url_small;
	protected String fullPath;
	private String url_big;
	protected int mState;
	/**
	 * Not serialized; restored lazily from mFullUriString by getOriginalPhotoUri.
	 */
	protected transient Uri mFullUri;
	protected String mFullUriString;
	protected int localID;

	public XFile() {
		super();
	}

	/**
	 * originalURI must not be null, since toString is called on it here.
	 */
	public XFile(Uri originalURI, int type) {
		super();
		mFullUri = originalURI;
		mFullUriString = originalURI.toString();
		this.type = type;
	}

	/**
	 * Only mid and filename are set; every other field keeps its default, and json must not be
	 * null because fillThis reads it without a check.
	 */
	public static XFile fileFromJson(JSONObject json) {
		XFile file = new XFile();
		file.fillThis(json);
		return file;
	}

	/**
	 * Orders by descending timeStamp: with stamps 200 and 100, the 200 file gets -1 and sorts
	 * first; equal stamps give 0.
	 */
	@Override
	public int compareTo(XFile another) {

		if (timeStamp > another.timeStamp)
			return -1;
		else if (timeStamp < another.timeStamp)
			return 1;
		else
			return 0;
	}

	/**
	 * Does nothing for null json; missing keys give 0 for mid and an empty string for the URLs, as
	 * optLong and optString do.
	 */
	public void fillNew(JSONObject json) {
		if (json != null) {
			mid = json.optLong("mid");
			url_small = json.optString("small");
			url_big = json.optString("big");
		}
	}

	/**
	 * Unlike fillNew it reads fileName rather than the small and big URLs, and has no null check.
	 */
	public void fillThis(JSONObject json) {

		mid = json.optLong("mid");
		filename = json.optString("fileName");
	}

	public int getDuration() {
		return duration;
	}

	public String getFileName() {
		return filename;
	}

	public String getFilePath(Context context) {

		ContentResolver contentResolver = context.getContentResolver();
		String path = MediaPathResolver.resolvePath(contentResolver,
				getOriginalPhotoUri());
		return path;

	}

	public String getFingerprint() {
		return fileMD5;
	}

	public String getFullPath() {
		return fullPath;
	}

	public int getLocalID() {
		return localID;
	}

	public int getLocalThreadID() {
		return localThreadID;
	}

	public long getMid() {
		return mid;
	}
	/**
	 * Always returns "-1", whatever the file's state.
	 */
	public String getNetFolderID() {

		return "-1";
	}

	public Uri getOriginalPhotoUri() {
		// Parses only when the Uri is missing, as after deserialization, and caches it; a null or
		// empty string leaves the result null.
		if (mFullUri == null && !TextUtils.isEmpty(mFullUriString)) {
			mFullUri = Uri.parse(mFullUriString);
		}
		return mFullUri;
	}

	public int getProgress() {
		return progress;
	}

	public long getSize() {
		return size;
	}

	public int getStorage() {
		return storage;
	}

	public String getSuffix() {
		return suffix;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getUploadState() {
		return uploadState;
	}

	public String getUrl_big() {
		// Falls back to the local URI string when no big URL has been set, so a file not yet on
		// the server can still show its source.
		return TextUtils.isEmpty(url_big)?mFullUriString:url_big;
	}

	public String getUrl_small() {
		return url_small;
	}

	public String getmFullUriString() {
		return mFullUriString;
	}

	public boolean isCover() {

		return usage == USE_AS_COVER;
	}

	public boolean isHeadface() {

		return usage == USE_AS_PORTRAIT;
	}

	/**
	 * Reports false when the URI resolves to no path or the path names no existing file.
	 */
	public boolean isValid(Context context) {

		String path = null;
		path = MediaPathResolver
				.resolvePath(context.getContentResolver(), getOriginalPhotoUri());
		if (path != null) {
			File f = new File(path);
			return f.exists();
		}
		return false;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFileName(String fileName) {
		this.filename = fileName;
	}

	public void setFingerprint(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setLocalThreadID(int localThreadID) {
		this.localThreadID = localThreadID;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public void setmFullUriString(String mFullUriString) {
		this.mFullUriString = mFullUriString;
	}

	@Override
	public String toString() {
		return "XFile [title=" + title + ", size=" + size + ", type=" + type
				+ ", fileMD5=" + fileMD5 + ", uploadState=" + uploadState
				+ ", timeStamp=" + timeStamp + ", suffix=" + suffix
				+ ", progress=" + progress + ", filename=" + filename
				+ ", usage=" + usage + ", localThreadID=" + localThreadID
				+ ", duration=" + duration + ", storage=" + storage + ", mid="
				+ mid + ", mFullUri=" + mFullUri + ", mFullUriString="
				+ mFullUriString + ", mState=" + mState + "]";
	}

}
