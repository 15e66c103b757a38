/*
 * Holds one image bucket. Its id and name are fixed at construction, while the image count and
 * timestamp are set afterwards by MediaQuery.collectFolders.
 */
package com.solralix.tiger.upload;

public final class UploadFolder {

	private final String bucketId;
	private final String bucketName;
	private int count;
	private long timeStamp;

	public UploadFolder(String bucketId, String bucketName) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
	}

	public final String getBucketId() {
		return bucketId;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}

	public final void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public final String getBucketName() {
		return bucketName;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final long getTimeStamp() {
		return timeStamp;
	}
	
	@Override
	public final String toString() {
		return bucketName;
	}
}
