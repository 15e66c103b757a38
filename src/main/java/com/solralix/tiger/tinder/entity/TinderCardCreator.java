/*
 * Rebuilds TinderCard objects from a Parcel through the card's Parcel constructor, and allocates
 * typed arrays of the requested size for Android's Parcelable machinery.
 */
package com.solralix.tiger.tinder.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class TinderCardCreator implements Parcelable.Creator<TinderCard> {
    @Override
    public final TinderCard createFromParcel(Parcel in) {
        return new TinderCard(in);
    }

    @Override
    public final TinderCard[] newArray(int size) {
        return new TinderCard[size];
    }
}
