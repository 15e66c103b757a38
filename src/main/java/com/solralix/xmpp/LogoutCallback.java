/*
 * Drives the progress popup and the outcome of the logout task that the confirm listeners start.
 * It shows a popup on start and dismisses it on cancel or on result, then acts on the result. The
 * activity and the popup both live on the shared LogoutHandler, so onStart must run before a later
 * call can dismiss the popup.
 */
package com.solralix.xmpp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.PlazaActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.service.InitAccountService;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.obvinor.remote.entity.AdminInfo;

final class LogoutCallback
  implements TaskCallback<Object>
{
  final LogoutHandler owner;

  LogoutCallback(LogoutHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onProgress(Object... progress)
  {
  }

  @Override
  public final void onStart() {
	  // The popup is stored on the owner so that onCancel and onResult can dismiss it.
	  this.owner.progressDialog=DialogUtils.createMessagePopup(this.owner.activity, "正在退出登录...");
	  this.owner.progressDialog.show();
  }

  @Override
  public final void onCancel()
  {
	  // progressDialog stays null until onStart has run, so this check covers a cancel that comes
	  // before the task starts.
	  if(this.owner.progressDialog!=null){
		  this.owner.progressDialog.dismiss();
	  }
  }

  @Override
  public final void onResult(Object result)
  {
	  // The finish broadcast goes out for every result, null included, before the result is looked
	  // at.
	  LocalBroadcastManager.getInstance(this.owner.activity).sendBroadcast(new Intent("com.solralix.tiger.action.finish.activity"));
	  if(this.owner.progressDialog!=null){
		  this.owner.progressDialog.dismiss();
	  }
	  if(result!=null){
		  // An AdminInfo result replaces the stored admin info, starts InitAccountService with
		  // type 2 and from 2, opens PlazaActivity with notlog set, and then finishes the current
		  // activity.
		  if(result instanceof AdminInfo){
			  AdminInfo adminInfo=(AdminInfo)result;
			  AccountUtils.setAdminInfo(adminInfo);
			  Intent serviceIntent=new Intent(this.owner.activity,InitAccountService.class);
			  serviceIntent.putExtra("type", 2);
			  serviceIntent.putExtra("from", 2);
			  this.owner.activity.startService(serviceIntent);
			  Intent intent=new Intent(this.owner.activity,PlazaActivity.class);
			  intent.putExtra("notlog", true);
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  this.owner.activity.startActivity(intent);
			  this.owner.activity.finish();
		  }else if(result instanceof XResult){
			  XResult xResult=(XResult)result;
			  // A non-empty message takes priority over the status. Otherwise only 404 and 400
			  // show a resource text, and any other status shows nothing.
			  if(!TextUtils.isEmpty(xResult.message)){
				  AppUtils.showToast(SolraLixTigerApp.getInstance(), xResult.message, Toast.LENGTH_SHORT);
			  }else if(xResult.status==404){
				  AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.nick_fail);
			  }else if(xResult.status==400){
				  AppUtils.showToastRes(SolraLixTigerApp.getInstance(), R.string.word_censor);
			  }
		  }
	  }
  }
}
