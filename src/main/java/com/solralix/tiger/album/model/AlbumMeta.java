/*
 * Plain holder for a file's size, title, path and a write-only modification time.
 */
package com.solralix.tiger.album.model;

public final class AlbumMeta {

	public long size;
	public String title;
	public String path;
	private long lastModified;

	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

}
