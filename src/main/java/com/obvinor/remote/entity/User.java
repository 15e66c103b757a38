/*
 * Holds the common user profile, filled either by Gson, using @SerializedName to map keys such as
 * "nick" and "address", or by the two org.json fill methods. Several values can arrive under
 * alternate fields, and the getters resolve them by picking the first non-empty one in a fixed
 * priority.
 */
package com.obvinor.remote.entity;

import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.entity.UTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class User {
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int VIPTYPE_VIP=14;
	public static final int VIPTYPE_EMPEROR=15;
	public static final String VIPNAME_GENERAL="普通VIP";
	public static final String VIPNAME_VIPTYPE_EMPEROR="皇帝VIP";
	public int status;
	public long uid;
	private String face="";
	public String headface="";
	private String headFace="";
	/**
	 * Gson reads this field from the JSON key "lableIcon", spelled exactly that way.
	 */
	@SerializedName("lableIcon")
	public String titles="";
	public int level;
	@SerializedName("nick")
	public String nickname="";
	public int age;
	public String birth;
	public String profession;
	public int gender;
	public String hobby;
	@SerializedName("address")
	public String adress;
	public String qq;
	private String xz;
	public String constellation;
	@SerializedName("vip")
	public int vipType;
	private int utype;
	public ArrayList<UTag> tags=new ArrayList<UTag>();
	public String likestyle;
	public String intro;
	public String hweight;
	public String height;
	public String lovelife;
	public int schedule;
	public int city;
	public int vcoinnow;
	public int glamour;
	public int relation;
	public int meet;
	/**
	 * Does nothing for a null object. The "headFace" key is stored into headface, not into the
	 * private headFace field.
	 */
	public void fillFromBeisi(JSONObject jobj){
		if(jobj!=null){
			gender=jobj.optInt("gender");
			level=jobj.optInt("level");
			vcoinnow=jobj.optInt("vcoinnow");
			uid=jobj.optLong("uid");
			nickname=jobj.optString("nick");

			headface=jobj.optString("headFace");
			titles=jobj.optString("lableIcon");
		}
	}
	/**
	 * 
	 * @param jobj
	 * 通用短字段user 
	 */
	public void fillShortThis(JSONObject jobj){
		// Unlike fillFromBeisi, there is no null check here, so a null jobj throws
		// NullPointerException.
		uid=jobj.optLong("uid");
		nickname=jobj.optString("nick");
		
		headface=jobj.optString("headFace");
		titles=jobj.optString("lableIcon");
		gender=jobj.optInt("gender");
	}
	/**
	 * The priority order is headFace, then headface, then face. For example, headFace "" and
	 * headface "a.jpg" returns "a.jpg". Returns an empty string when all three are null or empty.
	 */
	public String getFace(){
		if(headFace!=null&&!headFace.equals("")){
			return headFace;
		}else if (headface!=null&&(!headface.equals(""))) {
			return headface;
		}else if(face!=null&&(!face.equals(""))){
			return face;
		}
		return "";
	}
	public void setFace(String face) {
		this.face = face;
	}
	public void setVipType(int type){
		vipType=type;
	}
	/**
	 * Only values above 1 count, and vipType takes precedence. For example, vipType 0 with utype
	 * 15 returns 15, and both at 1 or below returns 0.
	 */
	public int getVipType(){
		if(vipType>1){
			return vipType;
		}
		if (utype>1) {
			return utype;
		}
		return 0;
	}
	public void setXz(String xz){
		this.xz=xz;
	}
	/**
	 * Prefers constellation over xz, and returns an empty string when neither is set.
	 */
	public String getXZ(){
		if (constellation!=null&&(!constellation.equals(""))) {
			return constellation;
		}else if (xz!=null&&(!xz.equals(""))) {
			return xz;
		}
		return "";
	}
}
