/*
 * Wraps one message popup built for the given activity so a request can show and later dismiss the
 * same loading dialog.
 */
package com.solralix.tiger.chatroom.member;

import android.app.Activity;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.utils.DialogUtils;

public final class LoadingHelper 
{
	private BeikeDialog dialog;
	
	public LoadingHelper(Activity activity)
	{
		dialog = DialogUtils.createMessagePopup(activity, "请稍等...");
	}
	
	public final BeikeDialog getDialog()
	{
		return dialog;
	}
}
