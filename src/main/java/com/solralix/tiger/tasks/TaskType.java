/*
 * Integer codes for two download task kinds.
 */
package com.solralix.tiger.tasks;

public class TaskType {
	
	public static final int TS_DOWNLOAD_AUDIO = 5;
	
	public static final int TS_DOWNLOAD_LAUNCHER_IMAGE = 6;
}
