/*
 * Game entry with a picture, type, url, app id and three role and tag pairs. It can be built from
 * a MeetList or sent through an Android Parcel. The constructor that reads a Parcel and
 * writeToParcel must keep the same field order.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopGame implements Parcelable {

	public String pic;
	public int type;
	public String url;
	public int appid;
	public String rtag1;
	public String role1;
	public String rtag2;
	public String role2;
	public String rtag3;
	public String role3;

	public TopGame() {
		super();
	}

	/**
	 * Copies only the three role and tag pairs, so pic, url, type and appid keep their defaults.
	 * meetList must not be null, because it is dereferenced at once.
	 */
	public static TopGame toTopGame(MeetList meetList) {
		TopGame topGame = new TopGame();
		topGame.role1 = meetList.role1;
		topGame.role2 = meetList.role2;
		topGame.role3 = meetList.role3;
		topGame.rtag1 = meetList.rtag1;
		topGame.rtag2 = meetList.rtag2;
		topGame.rtag3 = meetList.rtag3;
		return topGame;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. If one order changes without
	 * the other, values shift into the wrong fields.
	 */
	TopGame(Parcel in) {
		super();
		pic = in.readString();
		type = in.readInt();
		url = in.readString();
		appid = in.readInt();
		rtag1 = in.readString();
		role1 = in.readString();
		rtag2 = in.readString();
		role2 = in.readString();
		rtag3 = in.readString();
		role3 = in.readString();
	}

	public static final Parcelable.Creator<TopGame> CREATOR = new Parcelable.Creator<TopGame>() {
		@Override
		public TopGame createFromParcel(Parcel in) {
			return new TopGame(in);
		}

		@Override
		public TopGame[] newArray(int size) {
			return new TopGame[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order (pic, type, url, appid, then each tag before its role) must match the Parcel
		// constructor.
		dest.writeString(pic);
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeInt(appid);
		dest.writeString(rtag1);
		dest.writeString(role1);
		dest.writeString(rtag2);
		dest.writeString(role2);
		dest.writeString(rtag3);
		dest.writeString(role3);
	}
}
