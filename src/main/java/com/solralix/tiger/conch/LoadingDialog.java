/*
 * Abstract dialog that declares the title, failure, success and delayed-dismiss operations
 * subclasses must implement, passing the theme straight to Dialog.
 */
package com.solralix.tiger.conch;

import android.app.Dialog;
import android.content.Context;

public abstract  class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public  abstract void setLoadingTitle(String loadingTitle);
	public abstract void showFailed(String failedTitle) ;
	public abstract void showSuccess(String successMsg);
	public abstract void dismissDelayedWhenFailed();
}
