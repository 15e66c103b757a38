/*
 * Confirm handler for logging out: it cancels notifications while an activity is attached, resets
 * the stored account, then runs an AdminInfoTask on the executor pool that reports to the
 * fragment's dataCallback, and calls logoutIm when the push selection is 1.
 */
package com.solralix.tiger.fragments;

import android.content.DialogInterface;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.obvinor.push.NotificationHelper;

final class LogoutListener implements DialogInterface.OnClickListener {
	final SettingClickListener parent;

	LogoutListener(SettingClickListener settingClickListener) {
		this.parent = settingClickListener;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		if (parent.fragment.getActivity()!=null) {
			NotificationHelper
			.getInstance(parent.fragment.getActivity())
			.cancelAll2();	
		}
		
		SettingMainFragment.resetAccount();
		parent.fragment.requestTask = new AdminInfoTask(
				parent.fragment.dataCallback);
		AsyncTaskExecutor.executeOnPool(parent.fragment.requestTask,
				new Void[0]);
		if (SolraLixTigerApp.getInstance().getPushSelect() == 1)
			SolraLixTigerApp.getInstance().logoutIm();
	}
}
