/*
 * Handles the lifecycle of a login task started from MoiChangeAccountActivity, sharing that
 * activity's progressDialog field across callbacks. onStart creates the popup if needed and shows
 * it, while onResult and onCancel dismiss it. On success the returned AdminInfo is stored through
 * AccountUtils and copied into a result Intent, so the caller receives the account fields with
 * RESULT_OK. Other outcomes only show a toast.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.obvinor.remote.entity.AdminInfo;

final class AccountChangeCallback implements TaskCallback<Object>{

	final MoiChangeAccountActivity activity;
	
	AccountChangeCallback(MoiChangeAccountActivity a){
		activity = a;
	}
	
	@Override
	public void onStart() {
		// The dialog is created once and then reused, so repeated starts do not stack popups.
		if(activity.progressDialog == null){
			activity.progressDialog = DialogUtils.createMessagePopup(activity, "登录中...");
		}
		if(!activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
	}

	@Override
	public void onProgress(Object... values) {
	}

	@Override
	public void onResult(Object attach) {
		// The dialog is dismissed first, so it closes whether the result is an account, a server
		// error or something else.
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		if(attach instanceof AdminInfo){
			AdminInfo adminInfo = (AdminInfo) attach;
			AccountUtils.setAdminInfo(adminInfo);
			Intent intent = new Intent();
			intent.putExtra("uid", adminInfo.uid);
			intent.putExtra("name", adminInfo.nickname);
			intent.putExtra("headface", adminInfo.getFace());
			intent.putExtra("gender", adminInfo.gender);
			intent.putExtra("token", adminInfo.token);
			intent.putExtra("hassina", adminInfo.hassina);
			intent.putExtra("hasqq", adminInfo.hasqq);
			intent.putExtra("hasregister", adminInfo.hasregist);
			intent.putExtra("vcoinnow", adminInfo.vcoinnow);
			intent.putExtra("viptype", adminInfo.getVipType());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}else if(attach instanceof XResult){
			XResult xResult = (XResult) attach;
			AppUtils.showToast(SolraLixTigerApp.getInstance(), xResult.message, Toast.LENGTH_SHORT);
		}else {
			AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.no_internet);
		}
	}

	@Override
	public void onCancel() {
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
	}

}
