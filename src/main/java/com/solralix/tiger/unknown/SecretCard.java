/*
 * Holds a user card with two images, profile details, a time and a score, and lets Android pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and with the same types, because a parcel stores values by
 * position. A new field has to go in at the same place in both.
 */
package com.solralix.tiger.unknown;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralix.tiger.entity.ZiPaiFile;

public class SecretCard  implements Parcelable{
public ZiPaiFile pic;
public ZiPaiFile mypic;
public long uid;
public String nick;
public int gender;
public String face;
public int vip;
public int type;
public long time;
public int age;
public String xz;
public long score;
public String gameicon;
public String meetitle;
public SecretCard(){
	
}

public SecretCard(Parcel source) {
	super();
	// Nested images are read with ZiPaiFile's class loader so they come back as that class. An
	// image written as null by writeParcelable comes back null.
	pic = source.readParcelable(ZiPaiFile.class.getClassLoader());
	mypic=source.readParcelable(ZiPaiFile.class.getClassLoader());
	uid = source.readLong();
	nick = source.readString();
	gender = source.readInt();
	face = source.readString();
	vip = source.readInt();
	type = source.readInt();
	time = source.readLong();
	age = source.readInt();
	xz = source.readString();
	score = source.readLong();
	gameicon = source.readString();
	meetitle = source.readString();
}

@Override
public int describeContents() {
	// No file descriptors are written, so no content flags are reported.
	return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeParcelable(pic, flags);
	dest.writeParcelable(mypic, flags);
	dest.writeLong(uid);
	dest.writeString(nick);
	dest.writeInt(gender);
	dest.writeString(face);
	dest.writeInt(vip);
	dest.writeInt(type);
	dest.writeLong(time);
	dest.writeInt(age);
	dest.writeString(xz);
	dest.writeLong(score);
	dest.writeString(gameicon);
	dest.writeString(meetitle);
}

public static final Parcelable.Creator<SecretCard> CREATOR = new Parcelable.Creator<SecretCard>() {

	@Override
	public SecretCard createFromParcel(Parcel source) {
		return new SecretCard(source);
	}


	@Override
	public SecretCard[] newArray(int size) {
		// Only allocates the array; the slots start as null for Android to fill.
		return new SecretCard[size];
	}
};
}
