/*
 * Carries a text message with its timestamp. getMessage parses it from a BeibeiBase-wrapped JSON
 * reply, and it passes between Android components as a Parcelable. Only info and time are written
 * to the parcel, so touser arrives as null on the receiving side.
 */
package com.solralix.tiger.unknown;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.obvinor.remote.entity.User;

import java.lang.reflect.Type;

public class SecretCardMsg implements Parcelable{
	public String info;
	/**
	 * Gson builds objects through the no-argument constructor, so this creation-time default stays
	 * when the JSON has no time field. The parcel constructor always overwrites it.
	 */
	public long time = System.currentTimeMillis();
	public User touser;
	
	public SecretCardMsg(){
	}
	
	
	
	/**
	 * Reads in the same order writeToParcel writes: info first, then time.
	 */
	public SecretCardMsg(Parcel source) {
		super();
		info = source.readString();
		time = source.readLong();
	}



	public static BeibeiBase<SecretCardMsg> getMessage(String json){
		return GsonProvider.getGson().fromJson(json,getType());
	}
	private static Type getType(){
		return new TypeToken<BeibeiBase<SecretCardMsg>>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(info);
		dest.writeLong(time);
	}
	public static final Parcelable.Creator<SecretCardMsg> CREATOR = new Parcelable.Creator<SecretCardMsg>() {

		public SecretCardMsg createFromParcel(Parcel source) {
			return new SecretCardMsg(source);
		}

		public SecretCardMsg[] newArray(int size) {
			return new SecretCardMsg[size];
		}

	};

}
