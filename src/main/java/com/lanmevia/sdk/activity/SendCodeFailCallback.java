/*
 * When the network-failure dialog for a send-code request is confirmed, enables the page's
 * getCodeButton again.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.DialogCallback;

/**
 * 发送验证请求失败回调
 */
final class SendCodeFailCallback extends DialogCallback
{
	final SendCodeCallback owner;
	
	SendCodeFailCallback(SendCodeCallback callback)
	{
		owner = callback;
	}
	
	@Override
	public final void onConfirm()
	{
		owner.page.getCodeButton.setEnabled(true);
	}
}
