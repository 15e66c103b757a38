/*
 * Serializable base whose public fields ActivityPicModel and ActivitySoundModel fill from JSON,
 * all except url, dbnum and word.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class ActivityModel implements Serializable{

	private static final long serialVersionUID = 7766910540148446494L;
	
	public String content;
	public long date;
	public long did;
	public String head;
	public int isLike;
	public int likeCount;
	public String nick;
	public long uid;
	public String url;
	public int dbnum;
	public String word;

}
