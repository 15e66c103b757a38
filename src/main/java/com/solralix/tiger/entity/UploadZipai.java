/*
 * Describes one pending upload job: its type code, owner ids, a description, a foreign key, a
 * local row id and a list of XFile images. getBacks hands back the live list, so callers that add
 * to or change it change this object.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;
import java.util.List;

public class UploadZipai {

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_SIMI = 1;

	public static final int TYPE_TRENDS = 3;

	public static final int TYPE_TRENDS_RECORD = 4;

	public static final int TYPE_TRENDS_RECORD_WITH_IMAGE = 5;

	public static final int TYPE_COVER = 5;

	public static final int TYPE_ACITIVITY_PIC = 6;

	public static final int TYPE_ACITIVITY_SOUND = 7;

	public static final int TYPE_GIFT_SOUND = 8;
	
	public static final int UPSTATE_TO_UPLOAD = 1;
	
	public static final int UPSTATE_TO_COMMIT = 3;
	
	public static final int UPSTATE_COMPLETE = 5;
	
	public static final int STATUS_LOCKED = 5;
	
	public static final int STATUS_UNLOCKED = 10;

	private int type = TYPE_NORMAL;

	public String token;

	public String aid;

	public String uid;

	public String mid;

	public String describe;

	public int foreignkey;

	private List<XFile> backs = new ArrayList<XFile>();

	/**
	 * Local row id behind getLocalID and setLocalID; stays 0 until set.
	 */
	private int _id = 0;

	

	public void addBackPic(XFile xf) {
		backs.add(xf);
	}

	public List<XFile> getBacks() {
		return backs;
	}

	public int getLocalID() {
		return _id;
	}

	public int getType() {
		return type;
	}

	/**
	 * Replaces the list outright, so a list an earlier getBacks call returned no longer reflects
	 * this object.
	 */
	public void setBacks(ArrayList<XFile> backs) {
		this.backs = backs;
	}

	public void setLocalID(int _id) {
		this._id = _id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
