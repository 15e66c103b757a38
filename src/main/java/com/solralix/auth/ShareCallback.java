/*
 * Reacts to the stages of a server-side share by driving the popup's shared loading dialog and
 * reporting the outcome as a toast. onStart replaces any open dialog, and onResult and onCancel
 * close it. A 411 status resets the stored flag, in memory and in preferences, for the platform
 * named by thirdType.
 */
package com.solralix.auth;

import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;

import java.net.HttpURLConnection;

final class ShareCallback  implements TaskCallback {
	final int thirdType;
	final SharePopup popup;
	
	ShareCallback(SharePopup popup2, int type) {
		this.popup = popup2;
		this.thirdType = type;
	}

	@Override
	public void onStart() {
		// Dismissing first keeps a repeated start from leaving an earlier dialog on screen behind
		// the new one.
		if(popup.loadingDialog !=null){
			popup.loadingDialog.dismiss();
		}
		popup.loadingDialog = DialogUtils.createMessagePopup(popup.activity, "分享中...");
		popup.loadingDialog.show();
	}

	@Override
	public void onResult(Object result) {
		XResult res = (XResult) result;
		if(popup.loadingDialog!=null)
			popup.loadingDialog.dismiss();
		
		// A null result, which the task returns when it had no parameters, closes the dialog and
		// shows nothing.
		if (null != res) {
			if (res.status == HttpURLConnection.HTTP_OK) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "分享成功！", Toast.LENGTH_SHORT);
				popup.dismiss();
			} else if (res.status == 411) {
				final SharedPreferencesHelper prefs = new SharedPreferencesHelper(popup.activity);
				// SharePopup passes 1 for Sina and 3 for QQ; with any other type no flag is reset,
				// but the toast still shows.
				if (this.thirdType == 1) {
					SolraLixTigerApp.getInstance().adminInfo.hassina = 0;
					prefs.putInt("hassina", 0);
				} else if (this.thirdType == 3) {
					SolraLixTigerApp.getInstance().adminInfo.hasqq = 0;
					prefs.putInt("hasqq", 0);
				}
				prefs.commit();
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "第三方验证已过期，请重新授权登录！", Toast.LENGTH_SHORT);
			} else {
				// Any other status shows the server's message text as it is.
				AppUtils.showToast(SolraLixTigerApp.getInstance(), res.message, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onProgress(Object[] status) {
				
	}

	@Override
	public void onCancel() {
		if(popup.loadingDialog!=null)
			popup.loadingDialog.dismiss();
	}
}
