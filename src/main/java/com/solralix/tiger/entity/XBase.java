/*
 * Serializable base for content records, holding an id, an owner uid, share, comment and follow
 * counts, a status, a flw value, titles and a name. Subclasses such as ZiPaiBacks fill these
 * public fields straight from JSON.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class XBase implements Serializable {

	private static final long serialVersionUID = -8483199691760925053L;
	
	public static final int EXAMINE_ING = 0;
	public static final int EXAMINE_PASS = 1;
	public static final int EXAMINE_DENIAL = 11;

	public static final int FLW_NO_FOLLOW = 0;
	public static final int FLW_FOLLOW = 1;
	public static final int FLW_FRIEND  = 2;
	
	public long id;
    public int shareCount;
    public int commentCount;
    public int followCount;
	public int status;
	public long uid;
	public int flw;
	public String titles;
	public String name;

}
