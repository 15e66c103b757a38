/*
 * When a send-code error dialog is confirmed, enables the page's getCodeButton so another code can
 * be requested.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.DialogCallback;

final class SendCodeErrorCallback extends DialogCallback
{
	final SendCodeCallback owner;
	
	SendCodeErrorCallback(SendCodeCallback callback)
	{
		owner = callback;
	}
	
	@Override
	public final void onConfirm()
	{
		owner.page.getCodeButton.setEnabled(true);
	}
}
