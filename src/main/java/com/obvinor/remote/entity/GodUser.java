/*
 * Holds a user's uid, name and face URL, and passes them across processes as a Parcelable. Only
 * those three fields are parcelled, so info and from read as 0 after a round trip.
 */
package com.obvinor.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GodUser implements Parcelable	{
	public long uid;
	public String name,headface;
	public long info;
	public int from;

	
	public GodUser(long uid, String name, String headface) {
		super();
		this.uid = uid;
		this.name = name;
		this.headface = headface;
	}
	public GodUser() {}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The order here, long then two strings, must match the reads in createFromParcel.
		parcel.writeLong(uid);
		parcel.writeString(name);
		parcel.writeString(headface);
	}
	public static final Parcelable.Creator<GodUser> CREATOR = new Parcelable.Creator<GodUser>() {
		public final GodUser createFromParcel(Parcel in) {
			GodUser uHost = new GodUser();
			uHost.uid=in.readLong();
			uHost.name=in.readString();
			uHost.headface=in.readString();
			return uHost;
		}

		public final GodUser[] newArray(int size) {
			return new GodUser[size];
		}
	};
}
