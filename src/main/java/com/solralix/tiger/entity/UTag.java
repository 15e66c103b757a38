/*
 * Holds a tag identified by an int did, with a name, a have count and a selection flag, and can
 * move through a Parcel or Java serialization. Equality and hashing both rest on did alone, so
 * tags with the same did match in sets and lists whatever their names.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UTag implements Parcelable,Serializable {

	 String name;
	 int did;
	 int have;
	 private boolean isSelected =false;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof UTag){
			UTag tag = (UTag)o;
			if(this.did == tag.getDid()) return true;
		}
		// Falls back to identity, so a non-UTag is equal only to itself. hashCode is
		// derived from did.
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		return did;
	}
	public final int getDid() {
		return did;
	}
	public final int getHave() {
		return have;
	}
	public final String getName() {
		return name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Writes name, did and have in the order UTagCreator reads them; isSelected is not written, so
	 * a rebuilt tag starts unselected.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.did);
		dest.writeInt(this.have);
	}
	
	public static final Parcelable.Creator<UTag> CREATOR = new UTagCreator();
	private static final long serialVersionUID = -8672460553228323314L;

}
