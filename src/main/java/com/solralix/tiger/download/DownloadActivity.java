/*
 * The constructor alone starts the update flow for a Version. With type 0 it names the file after
 * the app name plus .apk and shows a DownloadFragment, which downloads only when the user
 * confirms. Types 1 and 2 start an ApkDownloadTask on the executor pool at once.
 */
package com.solralix.tiger.download;

import android.support.v4.app.FragmentActivity;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Version;
import com.solralix.tiger.task.AsyncTaskExecutor;

public class DownloadActivity {
	private FragmentActivity activity;
	private String url = "";
	private String fileName;
	private Version version;
	private int type;
	private ApkDownloadTask downloadTask;

	@SuppressWarnings("deprecation")
	public DownloadActivity(FragmentActivity activity, Version version) {
		this.version = version;
		this.type = 0;
		this.activity = activity;
		url = version.getUrl();
		if (type == 0) {
			fileName = this.activity.getString(R.string.app_name) + ".apk";
			DownloadFragment fragment = DownloadFragment.newInstance(type, fileName, this.version);
			// The class name serves as the fragment tag.
			fragment.show(this.activity.getSupportFragmentManager(), this.getClass().getName());
		} else if (type == 2) {
			downloadTask = new ApkDownloadTask(this.activity, fileName, type);
			AsyncTaskExecutor.executeOnPool(downloadTask, new String[] { url });
		} else if (type == 1) {
			fileName = "背影美女.apk";
			downloadTask = new ApkDownloadTask(this.activity, fileName, type);
			AsyncTaskExecutor.executeOnPool(downloadTask, new String[] { url });
		}
	}

}
