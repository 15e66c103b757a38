/*
 * Rebuilds CirclePageIndicator.SavedState objects from a Parcel and creates typed arrays of them
 * for Android's Parcelable restore process.
 */
package com.solralix.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class CirclePageIndicatorSavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new CirclePageIndicator.SavedState(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CirclePageIndicator.SavedState[size];
	}

}
