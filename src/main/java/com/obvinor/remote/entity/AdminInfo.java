/*
 * Extends the base user with the signed-in account's own data: session token, account-binding
 * flags, coin balance and profile extras. An instance is filled from one of three sources: Gson
 * parsing of a response wrapped in BeibeiBase, org.json objects from login or mail registration,
 * or an Android Parcel. The parcel path relies on writeToParcel and fillFromParcel handling the
 * same fields in the same order with the same types.
 */
package com.obvinor.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AdminInfo extends User implements Parcelable{
	public String token="";
	private String cover;
	private int stampNum;
	public int 	praise;
	private int followcnt;
	private int giftcnt;
	public int hasregist=0;
	public int revicefree=0;
	private long defaultaid;
	private String sizes,trait,cup;
	public int hassina;
	public int hasqq;
	public boolean isfirst=false;
	private long createtime;
	public String backPic;
	private int exp;
	public long qid;
	/**
	 * Default prompt text. It is not written to the parcel, so an instance rebuilt by CREATOR
	 * always holds this default.
	 */
	public String unknowncontent="15句对话揭晓身份，皇帝vip只需3句，是否升级皇帝VIP";
	private int hasRenren;
	public boolean isGod=false;
	private int prove;
	private String mood;
	
	public int getHasRegist(){
		return hasregist;
	}
	public void setHasRegist(int has){
		hasregist=has;
	}
	public int isHasQQ(){
		  return hasqq;
	  }
	  public void setHasQQ(int b){
		  hasqq=b;
	  }
	  public int isHasSina(){
		  return hassina;
	  }
	  public void setHasSina(int b){
		  hassina=b;
	  }
	  public boolean isfirst(){
		  return isfirst;
	  }
	
	/**
	 * schedule is declared in User and is carried through the parcel near the end of the field
	 * sequence.
	 */
	public int getSchedule() {
		return schedule;
	}
	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	
	public static BeibeiBase<AdminInfo> getAdminInfo(String jsonStr){

		Type type=getType();
		return GsonProvider.getGson().fromJson(jsonStr,type);
	}
	
	/**
	 * An anonymous TypeToken subclass keeps the full generic type at runtime. A plain class
	 * literal would lose the AdminInfo type argument through erasure.
	 */
	public static Type getType(){
		return new TypeToken<BeibeiBase<AdminInfo>>(){}.getType();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Every optX call falls back to 0 or an empty string when its key is absent. Because of that,
	 * a missing key overwrites any earlier value instead of leaving it untouched. The "utype"
	 * value is stored into vipType, not into User's private utype. For example, utype 15 makes
	 * getVipType return 15.
	 */
	public void fromLoginJson(JSONObject object) {
		uid = object.optLong("uid");
		token = object.optString("token");
		headface = object.optString("headface");
		nickname = object.optString("nick");
		gender = object.optInt("gender");
		hassina=object.optInt("hassina");
		hasqq=object.optInt("hasqq");
		hasregist=object.optInt("hasregist");
		setVipType(object.optInt("utype"));// utype == vip
		vcoinnow=object.optInt("vcoinnow");
		// Only an exact 1 counts as true; isProve 0 or 2 both give false.
		isGod=(object.optInt("isProve")==1);
		revicefree=object.optInt("revicefree");
		status=object.optInt("status");
		qid=object.optLong("qid");
	}
	
	public int getVcoinnow() {
		return vcoinnow;
	}
	public void setVcoinnow(int vcoinnow) {
		this.vcoinnow = vcoinnow;
	}
	
	/**
	 * Sets only the seven fields below and leaves every other field as it was. Missing keys become
	 * 0 or an empty string.
	 */
	public void fromMailRegisterJson(JSONObject object) {
		uid = object.optLong("uid");
		nickname = object.optString("nick");
		gender = object.optInt("gender");
		token = object.optString("token");
		hasregist=object.optInt("hasregist");
		headface = object.optString("headface");
		revicefree=object.optInt("revicefree");
	}
	
	/**
	 * Reads the exact sequence that writeToParcel writes. Adding, removing or reordering a field
	 * on one side only shifts every later read onto the wrong value or type.
	 */
	final void fillFromParcel(Parcel parcel){
		
		headface = parcel.readString();
		titles = parcel.readString();
		level = parcel.readInt();
		status = parcel.readInt();
		uid = parcel.readLong();
		defaultaid = parcel.readLong();
		followcnt = parcel.readInt();
		glamour = parcel.readInt();
		giftcnt = parcel.readInt();
		nickname = parcel.readString();
		exp = parcel.readInt();
		age = parcel.readInt();
		constellation = parcel.readString();
		mood = parcel.readString();
		intro = parcel.readString();
		createtime = parcel.readLong();
		hobby = parcel.readString();
		sizes = parcel.readString();
		prove = parcel.readInt();
		adress = parcel.readString();
		likestyle = parcel.readString();
		profession = parcel.readString();
		gender = parcel.readInt();
		hweight = parcel.readString();
		height = parcel.readString();
		lovelife = parcel.readString();
		trait = parcel.readString();
		cup = parcel.readString();
		qq = parcel.readString();
		vipType = parcel.readInt();
		stampNum = parcel.readInt();
		vcoinnow = parcel.readInt();
		token = parcel.readString();
		hassina = parcel.readInt();
		hasqq = parcel.readInt();
		hasRenren = parcel.readInt();
		hasregist = parcel.readInt();
		// Only a stored 1 becomes true, matching the 1/0 encoding used in writeToParcel.
		isfirst = parcel.readInt()==1;
		revicefree = parcel.readInt();
		schedule = parcel.readInt();
		cover = parcel.readString();
	
	}
	
	/**
	 * Creates an empty instance with the no-argument constructor, then fills it from the parcel in
	 * place.
	 */
	public static final Parcelable.Creator<AdminInfo> CREATOR = new Parcelable.Creator<AdminInfo>() {
		public final AdminInfo createFromParcel(Parcel in) {
			AdminInfo uHost = new AdminInfo();
			uHost.fillFromParcel(in);
			return uHost;
		}

		public final AdminInfo[] newArray(int size) {
			return new AdminInfo[size];
		}
	};
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(headface);
		parcel.writeString(titles);
		parcel.writeInt(level);
		parcel.writeInt(status);
		parcel.writeLong(uid);
		parcel.writeLong(defaultaid);
		parcel.writeInt(followcnt);
		parcel.writeInt(glamour);
		parcel.writeInt(giftcnt);
		parcel.writeString(nickname);
		parcel.writeInt(exp);
		parcel.writeInt(age);
		parcel.writeString(constellation);
		parcel.writeString(mood);
		parcel.writeString(intro);
		parcel.writeLong(createtime);
		parcel.writeString(hobby);
		parcel.writeString(sizes);
		parcel.writeInt(prove);
		parcel.writeString(adress);
		parcel.writeString(likestyle);
		parcel.writeString(profession);
		parcel.writeInt(gender);
		parcel.writeString(hweight);
		parcel.writeString(height);
		parcel.writeString(lovelife);
		parcel.writeString(trait);
		parcel.writeString(cup);
		parcel.writeString(qq);
		parcel.writeInt(vipType);
		parcel.writeInt(stampNum);
		parcel.writeInt(vcoinnow);
		parcel.writeString(token);
		parcel.writeInt(hassina);
		parcel.writeInt(hasqq);
		parcel.writeInt(hasRenren);
		parcel.writeInt(hasregist);
		parcel.writeInt(isfirst ? 1 : 0);
		parcel.writeInt(revicefree);
		parcel.writeInt(schedule);
		parcel.writeString(cover);
	
	
	}
}
