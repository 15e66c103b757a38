/*
 * Gates an action behind registration: an unregistered account opens LoginActivity with the
 * caller's origin code, while a registered one runs the listener at once and clears it.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// you must use static ,and when you complete ,let listener=null .
public class LoginHelper {
	public static View.OnClickListener listener;
	
	
	public static void login(Activity mActivity ,View.OnClickListener l ,int fromActivity) {
		listener = l;
		if(SolraLixTigerApp.getInstance().adminInfo.getHasRegist() == 0){
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.putExtra("fromActivity", fromActivity);
			mActivity.startActivity(intent);
		}else if (listener != null) {
			// The listener gets a null View, so its onClick must not use its argument.
			listener.onClick(null);
			listener = null;
		}
	}
}
