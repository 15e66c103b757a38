/*
 * Serializable holder of an album user's ids, status, names and counters. Its public fields are
 * read and written directly, with no checks.
 */
package com.solralix.tiger.album.model;

import java.io.Serializable;

/**
 * The fields every album user has: ids, state, name and the counters shown on the album page.
 */
public class UserBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public long uid;
	public long aid;
	public int status;
	public String nick;
	public String name;
	public int viewCount;
	public int shareCount;
	public int flwCount;
	public int cmtCount;
	public int flw;
}
