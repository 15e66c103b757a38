/*
 * Does the same steps as LogoutConfirmListener. LogoutHandler.checkAndPrompt attaches this one
 * when the top activity name is null. Each click replaces owner.task with a fresh AdminInfoTask
 * that reports to owner.callback.
 */
package com.solralix.xmpp;

import android.content.DialogInterface;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class LogoutConfirmListenerAlt
  implements DialogInterface.OnClickListener
{
  final LogoutHandler owner;

  LogoutConfirmListenerAlt(LogoutHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
	 owner.task=new AdminInfoTask(owner.callback);
	 AsyncTaskExecutor.executeOnPool(owner.task, new Void[0]);
	 if(SolraLixTigerApp.getInstance().getPushSelect()==1){
		 SolraLixTigerApp.getInstance().logoutIm();
	 }
  }
}
