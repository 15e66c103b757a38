package com.solralix.tiger.entity;

/**
 * Plain bean with no parsing of its own; a reflective mapper fills the fields by name, so renaming
 * a field breaks the mapping.
 */
public class AccountInfo {
	private int exNum;
	private int gender;
	private int glamour;
	private String headface;
	private int isProve;
	private String nick;
	private int schedule;
	/**
	 * Held as long because user ids elsewhere in the package are long; narrowing it would truncate
	 * large ids.
	 */
	private long uid;
	private int utype;
	private int vcoinnow;
	/**
	 * @return the exNum
	 */
	public final int getExNum() {
		return exNum;
	}
	/**
	 * @return the gender
	 */
	public final int getGender() {
		return gender;
	}
	/**
	 * @return the glamour
	 */
	public final int getGlamour() {
		return glamour;
	}
	/**
	 * @return the headface
	 */
	public final String getHeadface() {
		return headface;
	}
	/**
	 * @return the isProve
	 */
	public final int getIsProve() {
		return isProve;
	}
	/**
	 * @return the nick
	 */
	public final String getNick() {
		return nick;
	}
	/**
	 * @return the schedule
	 */
	public final int getSchedule() {
		return schedule;
	}
	/**
	 * @return the uid
	 */
	public final long getUid() {
		return uid;
	}
	/**
	 * @return the utype
	 */
	public final int getUtype() {
		return utype;
	}
	/**
	 * @return the vcoinnow
	 */
	public final int getVcoinnow() {
		return vcoinnow;
	}
	/**
	 * @param exNum the exNum to set
	 */
	public final void setExNum(int exNum) {
		this.exNum = exNum;
	}
	/**
	 * @param gender the gender to set
	 */
	public final void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * @param glamour the glamour to set
	 */
	public final void setGlamour(int glamour) {
		this.glamour = glamour;
	}
	/**
	 * @param headface the headface to set
	 */
	public final void setHeadface(String headface) {
		this.headface = headface;
	}
	/**
	 * @param isProve the isProve to set
	 */
	public final void setIsProve(int isProve) {
		this.isProve = isProve;
	}
	/**
	 * @param nick the nick to set
	 */
	public final void setNick(String nick) {
		this.nick = nick;
	}
	/**
	 * @param schedule the schedule to set
	 */
	public final void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	/**
	 * @param uid the uid to set
	 */
	public final void setUid(long uid) {
		this.uid = uid;
	}
	/**
	 * @param utype the utype to set
	 */
	public final void setUtype(int utype) {
		this.utype = utype;
	}
	/**
	 * @param vcoinnow the vcoinnow to set
	 */
	public final void setVcoinnow(int vcoinnow) {
		this.vcoinnow = vcoinnow;
	}
	
	
}
