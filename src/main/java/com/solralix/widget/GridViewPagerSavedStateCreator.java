/*
 * Recreates GridViewPager.SavedState objects from a Parcel and creates arrays of them, as
 * Parcelable restoring requires.
 */
package com.solralix.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class GridViewPagerSavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new GridViewPager.SavedState(in,(byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new GridViewPager.SavedState[size];
	}
}
