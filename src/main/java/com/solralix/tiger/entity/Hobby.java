/*
 * Lets a hobby choice travel between screens in a Parcel; writeToParcel and CREATOR must keep the
 * same field order, which is name, then hid, then ismy.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selectable profile hobby; a custom entry typed by the user has hid -1.
 */
public class Hobby implements Parcelable {
	public String name;
	public int hid;
	public int ismy;

	public Hobby(String name, int hid, int ismy) {
		this.name = name;
		this.hid = hid;
		this.ismy = ismy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(hid);
		dest.writeInt(ismy);
	}

	public static final Parcelable.Creator<Hobby> CREATOR = new Parcelable.Creator<Hobby>() {
		@Override
		public Hobby createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the reads match the write order; swapping
			// them would mix up hid and ismy.
			return new Hobby(source.readString(), source.readInt(), source.readInt());
		}

		@Override
		public Hobby[] newArray(int size) {
			return new Hobby[size];
		}
	};
}
