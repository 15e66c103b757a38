/*
 * An XFile for a media item addressed by a content Uri, with its upload state kept in mState.
 * fromUri keeps one instance per Uri in a static map, so repeated lookups return the same object
 * and its state. Equality and hashing use the original photo Uri, which lets the selection lists
 * find a file by value. The path and validity come from resolving that Uri through the content
 * resolver.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.net.Uri;

import com.solralix.tiger.entity.XFile;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public final class UploadFile extends XFile implements Serializable {

	private static final long serialVersionUID = -3822761876393978417L;

	/**
	 * Nothing removes entries, so each Uri keeps one instance for the life of the process.
	 */
	private static final HashMap<Uri, UploadFile> instances = new HashMap<Uri, UploadFile>();

	public long fileId;

	@SuppressWarnings("unused")
	UploadFile() {
	}

	@SuppressWarnings("unused")
	private UploadFile(final Uri uri) {
		this.mFullUri = uri;
		this.mFullUriString = uri.toString();
		this.mState = 0;
	}

	public static UploadFile fromUri(final Uri fullUri) {
		UploadFile instance = instances.get(fullUri);
		if (instance == null) {
			instance = new UploadFile(fullUri);
			instances.put(fullUri, instance);
		}
		return instance;
	}

	/**
	 * Appends the id as the last path segment, so id 42 under a base gives base/42, then goes
	 * through the shared cache.
	 */
	public static UploadFile fromUriAndId(final Uri uriBase, final long id) {
		final Uri fullUri = Uri.withAppendedPath(uriBase, String.valueOf(id));
		return fromUri(fullUri);
	}

	@Override
	public final boolean equals(final Object o) {
		if (o instanceof UploadFile) {
			final UploadFile that = (UploadFile) o;
			return this.getOriginalPhotoUri().equals(that.getOriginalPhotoUri());
		}
		return false;
	}

	@Override
	public final String getFilePath(final Context ctx) {
		return MediaPathResolver.resolvePath(ctx.getContentResolver(), getOriginalPhotoUri());
	}

	@Override
	public final int getUploadState() {
		return mState;
	}

	@Override
	public final int hashCode() {
		return this.getOriginalPhotoUri().hashCode();

	}

	/**
	 * False when the Uri resolves to no path or the resolved file no longer exists.
	 */
	@Override
	public final boolean isValid(final Context ctx) {
		final String path = MediaPathResolver.resolvePath(ctx.getContentResolver(), getOriginalPhotoUri());
		if (path != null) {
			return new File(path).exists();
		}
		return false;
	}

	@Override
	public final void setUploadState(final int state) {
		if (this.mState != state) {
			this.mState = state;
		}
	}
}
