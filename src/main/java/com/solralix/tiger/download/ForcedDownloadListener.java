/*
 * OK handler of the forced-update dialog: builds an ApkDownloadTask from the fragment's file name,
 * type and version URL, stores it on the fragment and runs it on the pool.
 */
package com.solralix.tiger.download;

import android.content.DialogInterface;

import com.solralix.tiger.task.AsyncTaskExecutor;

final class ForcedDownloadListener implements DialogInterface.OnClickListener {

	final DownloadFragment fragment;

	ForcedDownloadListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.downloadTask = new ApkDownloadTask(fragment.getActivity(), fragment.fileName,
				fragment.actType);
		AsyncTaskExecutor.executeOnPool(fragment.downloadTask, new String[] { fragment.version.getUrl() });
	}
}
