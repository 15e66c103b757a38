/*
 * Carries the details of one upload (server address and port, an upload id, a net file id, a
 * status and a type) across Android components as a Parcelable. writeToParcel and the
 * package-private Parcel constructor must keep the same field order, four strings then two ints,
 * because UploadInfoCreator builds instances through that constructor.
 */
package com.solralix.tiger.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadInfo implements Parcelable {
	
	private String serverIP;
	
	private String port;
	
	private String upID;
	
	private String netFID;
	
	private int status;
	
	private int type;
	
	public UploadInfo() {
	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them; reordering either side would
	 * shift values into the wrong fields.
	 */
	UploadInfo(Parcel in) {
		serverIP = in.readString();
		port = in.readString();
		upID = in.readString();
		netFID = in.readString();
		status = in.readInt();
		type = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getNetFID() {
		return netFID;
	}

	public String getPort() {
		return port;
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getUpID() {
		return upID;
	}

	public void setNetFID(String netFID) {
		this.netFID = netFID;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpID(String upID) {
		this.upID = upID;
	}

	@Override
	public String toString() {
		return "UploadInfo [serverIP=" + serverIP + ", port=" + port
				+ ", upID=" + upID + ", netFID=" + netFID + ", status="
				+ status + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverIP);
		dest.writeString(port);
		dest.writeString(upID);
		dest.writeString(netFID);
		dest.writeInt(status);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<UploadInfo> CREATOR = new UploadInfoCreator();
	
}
