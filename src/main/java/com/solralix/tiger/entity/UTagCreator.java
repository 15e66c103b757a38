/*
 * Rebuilds a UTag from a Parcel by reading name, did and have in the order UTag.writeToParcel
 * writes them, setting the package-visible fields directly.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

final  class UTagCreator implements Parcelable.Creator<UTag> {

	public final UTag createFromParcel(Parcel source) {
		UTag tag = new UTag();
		tag.name = source.readString();
		tag.did = source.readInt();
		tag.have = source.readInt();
		return tag;
	}

	public final UTag[] newArray(int size) {
		return new UTag[size];
	}
}
