/*
 * Hands Parcel reading to UploadInfo's package-private constructor, so the field order is kept in
 * UploadInfo alone.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadInfoCreator implements Parcelable.Creator<UploadInfo> {

	public final UploadInfo createFromParcel(Parcel in) {
		return new UploadInfo(in);
	}

	public final UploadInfo[] newArray(int size) {
		return new UploadInfo[size];
	}
	
}
