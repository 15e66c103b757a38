/*
 * Drives the login task started from MailRegActivity, sharing the activity's progressDialog across
 * callbacks. onStart creates the popup once and shows it. onResult broadcasts a local intent to
 * finish the guide activity, dismisses the popup, then branches on the AdminInfo status. Status 1
 * forwards the profile fields and pendingState to CompleteActivity. Status 2 saves the account,
 * broadcasts the register intent and launches the main screen. Any other status shows a
 * login-failure toast.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.obvinor.remote.entity.AdminInfo;

final class MailRegLoginCallback implements TaskCallback{

	final MailRegActivity activity;
	
	MailRegLoginCallback(MailRegActivity a){
		activity = a;
	}
	
	@Override
	public void onStart() {
		if(activity.progressDialog == null){
			activity.progressDialog = DialogUtils.createMessagePopup(activity, "登录中...");
		}
		if(!activity.progressDialog.isShowing()){
			activity.progressDialog.show();
		}
	}

	@Override
	public void onProgress(Object[] progresses) {
	}

	@Override
	public void onResult(Object attach) {
		AdminInfo adminInfo = (AdminInfo) attach;
		// The finish-guide broadcast is sent before the result is checked, so it goes out even
		// when login fails.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.solralix.tiger.action.finish.guide.activity"));
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		if(adminInfo instanceof AdminInfo){
			if(adminInfo.status == 0x01){
				Intent intent = new Intent(activity, CompleteActivity.class);
				intent.putExtra("snsId", activity.pendingState);
				intent.putExtra("headface", adminInfo.getFace());
				intent.putExtra("name", adminInfo.nickname);
				intent.putExtra("gender", adminInfo.gender);
				intent.putExtra("uid", adminInfo.uid);
				intent.putExtra("token", adminInfo.token);
				activity.startActivity(intent);
			}else if(adminInfo.status == 0x02){
				MailRegActivity.saveAdminInfo(adminInfo);
				LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.receive.register"));
				MainFragmentActivity.launch(activity);
			}else{
				AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.loginfail);
			}
		}else {
			// Reached when the result is null, because null fails the instanceof test.
			AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.loginfail);
		}
	}

	@Override
	public void onCancel() {
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
	}

}
