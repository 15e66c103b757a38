/*
 * Parcelable creator for UploadNotificationConfig that rebuilds one from a Parcel through the
 * constructor taking a parcel and a byte, and allocates typed arrays of it.
 */
package com.solralix.tiger.uploadservice;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadNotificationConfigCreator implements
		Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return (new UploadNotificationConfig[size]);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return (new UploadNotificationConfig(parcel, (byte) 0));
	}
}
