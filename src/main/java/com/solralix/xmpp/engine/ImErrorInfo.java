/*
 * Holds one error message and lets Android copy it through a Parcel. writeToParcel writes only the
 * message string, and CREATOR rebuilds an instance by reading that single string back, so both
 * sides must keep the same order if fields are added.
 */
package com.solralix.xmpp.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reason an IM connection failed or closed; travels to remote listeners in a Parcel.
 */
public final class ImErrorInfo implements Parcelable {

    private final String mMessage;

    public ImErrorInfo(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessage);
    }

    public static final Parcelable.Creator<ImErrorInfo> CREATOR = new Parcelable.Creator<ImErrorInfo>() {
        @Override
        public ImErrorInfo createFromParcel(Parcel source) {
            return new ImErrorInfo(source.readString());
        }

        @Override
        public ImErrorInfo[] newArray(int size) {
            return new ImErrorInfo[size];
        }
    };
}
