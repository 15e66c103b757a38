/*
 * Holds a loading dialog with a fixed "please wait" message, built by DialogUtils at construction,
 * that callers show and dismiss through getmProgressDialog.
 */
package com.solralix.tiger.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.utils.DialogUtils;

public class WaitDialog{
	
	private LoadingDialog mProgressDialog;

	public LoadingDialog getmProgressDialog() {
		return mProgressDialog;
	}
	
	public WaitDialog(Activity activity) {

		initView(activity);
	}

	private Dialog initView(Activity activity) {
		mProgressDialog = DialogUtils.getLoadingDialog(activity, "请稍等...");
		return mProgressDialog;

	}
}
