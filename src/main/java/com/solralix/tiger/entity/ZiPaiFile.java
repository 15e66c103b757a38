/*
 * Holds one album image with its mid, small and big URLs, owner uid, local id, storage, state and
 * progress text. As a Parcelable it carries only mid, small, big and uid, so localid, storage,
 * state and progress take their defaults on the receiving side. getBig falls back to the small URL
 * when no big one is set.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class ZiPaiFile implements Parcelable {

    @Expose
	public int localid;

	public long mid;

	public String small = "";

	public String big = "";

	public long uid;

	@Expose
	public int storage;

	public static final int STATE_WAIT = 1;

	@Expose
	private static final int STATE_PROVED = 0;

	@Expose
	public int state = STATE_PROVED;

	public String  progress="";

	public ZiPaiFile() {
		super();
	}

	public ZiPaiFile(long mid) {
		this.mid = mid;
	}

	/**
	 * Reads mid, small, big and uid in the same order writeToParcel writes them.
	 */
	private ZiPaiFile(Parcel in) {
		mid = in.readLong();
		small = in.readString();
		big = in.readString();
		uid = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Resets storage to 0 and state to STATE_PROVED on each fill, so a caller wanting STATE_WAIT,
	 * as ZiPaiBacks does, must set it afterwards.
	 */
	public void fillNew(JSONObject json) {
		if (json != null) {
			mid = json.optLong("mid");
			small = json.optString("small");
			big = json.optString("big");
			storage = 0;
			state = STATE_PROVED;
		}
	}

	public String getBig() {
		// Both null and empty big fall back to small: big "" with small "s.jpg" returns "s.jpg".
		if (big != null && !big.equals("")) {
			return big;
		} else {
			return small;
		}
	}

	public String getSmall() {
		return small;
	}


	@Override
	public String toString() {
		return "ZiPaiFile [mid=" + mid + ", small=" + small + ", big=" + big
				+ ", uid=" + uid + ", storage=" + storage + ", state=" + state
				+ ", localid=" + localid + ", progress=" + progress + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mid);
		dest.writeString(small);
		dest.writeString(big);
		dest.writeLong(uid);
	}

	public static final Parcelable.Creator<ZiPaiFile> CREATOR = new Parcelable.Creator<ZiPaiFile>() {

		public ZiPaiFile createFromParcel(Parcel in) {
			return new ZiPaiFile(in);
		}

		public ZiPaiFile[] newArray(int size) {
			return new ZiPaiFile[size];
		}
	};

}
