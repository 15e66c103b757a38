/*
 * Abstract dialog base that applies the dialog_beike_theme style and declares the failure,
 * centered-text, title and delayed-dismiss operations that subclasses implement.
 */
package com.solralix.tiger.conch;

import android.app.Dialog;
import android.content.Context;

import com.solralix.tiger.R;

public abstract class BeikeDialog extends Dialog{

	public BeikeDialog(Context context) {
		super(context, R.style.dialog_beike_theme);
	}

	public abstract void showFailure(String message);
	
	public abstract void showCenteredText(String text);
	
	public abstract void dismissLater();
	
	public abstract void showTitle(String title);
}
