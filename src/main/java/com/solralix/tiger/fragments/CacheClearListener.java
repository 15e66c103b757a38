/*
 * Dialog button handler that runs CacheClearTask on a new background thread, so the file deletions
 * happen off the UI thread.
 */
package com.solralix.tiger.fragments;

import android.content.DialogInterface;

final class CacheClearListener implements DialogInterface.OnClickListener {
	final SettingClickListener parent;

	CacheClearListener(SettingClickListener settingClickListener) {
		this.parent = settingClickListener;
	}

	public final void onClick(DialogInterface arg0, int arg1) {
		new Thread(new CacheClearTask(this)).start();
	}
}
