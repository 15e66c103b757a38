/*
 * Plain holder for a tag's label, level and sort order.
 */
package com.solralix.tiger.album.model;

public final class PhotoTag {

	public String label;
	public int level;
	public int sortOrder;
}
