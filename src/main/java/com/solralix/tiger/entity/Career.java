/*
 * Lets a career choice travel between screens in a Parcel; writeToParcel and CREATOR must keep the
 * same field order, which is name, then id, then ismy.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selectable profile career; a custom entry typed by the user has id -1.
 */
public class Career implements Parcelable {
	public String name;
	public int id;
	public int ismy;

	public Career(String name, int id, int ismy) {
		this.name = name;
		this.id = id;
		this.ismy = ismy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(id);
		dest.writeInt(ismy);
	}

	public static final Parcelable.Creator<Career> CREATOR = new Parcelable.Creator<Career>() {
		@Override
		public Career createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads run in the order the
			// fields were written; swapping the parameters would mix up id and ismy.
			return new Career(source.readString(), source.readInt(), source.readInt());
		}

		@Override
		public Career[] newArray(int size) {
			return new Career[size];
		}
	};
}
