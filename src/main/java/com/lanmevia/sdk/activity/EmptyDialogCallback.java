/*
 * Dialog callback that takes no action on confirm. CardPayPage.showErrorDialog uses it.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.DialogCallback;

final class EmptyDialogCallback extends DialogCallback
{
	final CardPayPage owner;
	
	EmptyDialogCallback(CardPayPage page)
	{
		owner = page;
	}
	
	@Override
	public final void onConfirm()
	{
	}
}
