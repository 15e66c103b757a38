/*
 * Plain user record; toString prints every field, isCheck included, in one bracketed line.
 */
package com.solralix.tiger.entity;

public class BeiwoUser {

	public String nick;
	public long uid;
	public int gender;
	public String face;
	public int vip;
	public boolean isCheck;

	@Override
	public String toString() {
		return "BeiwoUser [nick=" + nick + ", uid=" + uid + ", gender="
				+ gender + ", face=" + face + ", vip=" + vip + ", isCheck="
				+ isCheck + "]";
	}

}
