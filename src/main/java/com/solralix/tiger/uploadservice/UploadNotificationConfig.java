/*
 * Parcelable value object whose final fields are set once, either by a constructor or by reading a
 * Parcel in the order writeToParcel wrote them.
 */
package com.solralix.tiger.uploadservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Texts and icon of the upload notification; handed to UploadService inside the start intent.
 */
public class UploadNotificationConfig implements Parcelable {

	/**
	 * Parcelable requires a static field named CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new UploadNotificationConfigCreator();

	private final int iconResId;
	private final String title;
	private final String progressText;
	private final String successText;
	private final String errorText;
	private final boolean autoClear;

	public UploadNotificationConfig(String title, String progressText, String successText, String errorText) {
		// Uses the platform upload icon with autoClear false.
		this(android.R.drawable.ic_menu_upload, title, progressText, successText, errorText, false);
	}

	public UploadNotificationConfig(int iconResId, String title, String progressText, String successText,
			String errorText, boolean autoClear) {
		this.iconResId = iconResId;
		this.title = title;
		this.progressText = progressText;
		this.successText = successText;
		this.errorText = errorText;
		this.autoClear = autoClear;
	}

	/**
	 * The byte argument only sets this constructor apart from the public ones; it is never read.
	 */
	UploadNotificationConfig(Parcel in, byte unused) {
		iconResId = in.readInt();
		title = in.readString();
		progressText = in.readString();
		successText = in.readString();
		errorText = in.readString();
		// The read order must match writeToParcel: icon, four strings, then the flag.
		autoClear = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(iconResId);
		out.writeString(title);
		out.writeString(progressText);
		out.writeString(successText);
		out.writeString(errorText);
		// The boolean is written as an int, 1 for true and 0 for false.
		out.writeInt(autoClear ? 1 : 0);
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public String getProgressText() {
		return progressText;
	}

	public String getSuccessText() {
		return successText;
	}

	public String getErrorText() {
		return errorText;
	}

	public boolean isAutoClear() {
		return autoClear;
	}
}
