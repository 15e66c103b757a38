/*
 * Starts a download as soon as it is built, choosing the route by acttype. TYPE_UPDATE shows a
 * DownloadFragment dialog with an apk name built from the app name. TYPE_TUIGUANG and
 * TYPE_DOWNJIEPAI run a DownloadTask on a pool with the URL as its only argument, which
 * doInBackground reads as url[0]. Any other acttype does nothing.
 */
package com.solralix.tiger.download;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Version;
import com.solralix.tiger.task.AsyncTaskExecutor;

public class IGDialogDownloadNoBackground {

	private int acttype;
	private String url="";
	private DownloadTask downloadTask;
	private FragmentActivity activity;
	private String filename;
	private Version version;

	 public IGDialogDownloadNoBackground(FragmentActivity activity, int acttype, String url, Version version, String filename) {
		this.activity = activity;
		this.acttype = acttype;
		this.url = url;
		this.version = version;
		this.filename = filename;
		start();
	}
	
	/**
	 * Takes the URL from version and leaves filename unset. TYPE_UPDATE and TYPE_DOWNJIEPAI assign
	 * their own name in start().
	 */
	public IGDialogDownloadNoBackground(FragmentActivity activity, Version version, int acttype) {
		this.version = version;
		this.acttype = acttype;
		this.activity = activity;
		url = version.getUrl();
		start();

	}

	private void start() {
		if (acttype == DownloadTask.TYPE_UPDATE) {
			// This replaces any filename the caller passed. The fragment is tagged with this
			// class's name.
			filename = activity.getString(R.string.app_name)+ ".apk";
			DialogFragment newFragment = DownloadFragment.newInstance(acttype,
					filename,version);
			newFragment.show(activity.getSupportFragmentManager(), getClass()
					.getName());
		} else if (acttype == DownloadTask.TYPE_TUIGUANG) {
			downloadTask = new DownloadTask(activity,filename,acttype);
			AsyncTaskExecutor.executeOnPool(downloadTask,
						new String[] { url });
		}else if (acttype == DownloadTask.TYPE_DOWNJIEPAI) {
			// This fixed name replaces the caller's filename for this type.
			filename = "背影美女.apk";
			downloadTask = new DownloadTask(activity,filename, acttype);
			AsyncTaskExecutor.executeOnPool(downloadTask,
					new String[] { url });
		}
		
	}

}
