/*
 * Handles the confirm button of the logout alert. It stores a new AdminInfoTask on the
 * LogoutHandler, reporting to that handler's LogoutCallback, and hands the task to the pool
 * executor. It also calls logoutIm when the push selection is 1.
 */
package com.solralix.xmpp;

import android.content.DialogInterface;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class LogoutConfirmListener
  implements DialogInterface.OnClickListener
{
  final LogoutHandler owner;

  LogoutConfirmListener(LogoutHandler owner)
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
