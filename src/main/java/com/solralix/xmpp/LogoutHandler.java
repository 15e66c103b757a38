/*
 * Holds the state that one logout flow shares: the activity, the running task, the LogoutCallback
 * and its progress popup. These fields are package-visible so the callback and the listeners can
 * read and write them. checkAndPrompt decides whether to show the logout alert, and register and
 * unregister add or remove this handler on the application.
 */
package com.solralix.xmpp;

import android.app.Activity;
import android.os.Handler;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.utils.DialogUtils;

public class LogoutHandler extends Handler
{
  AdminInfoTask task = null;
  Activity activity;
  TaskCallback<Object> callback = new LogoutCallback(this);
  BeikeDialog progressDialog;

  public LogoutHandler( final Activity argActivity )  {
    this.activity = argActivity;
    this.activity.getResources();
  }

  /**
   * Registers with the application object, which must be an SolraLixTigerApp or the cast throws.
   */
  public final void register()	{
    ((SolraLixTigerApp)this.activity.getApplication()).registerHandler(this);
  }

  public final void unregister(){
    ((SolraLixTigerApp)this.activity.getApplication()).unregisterHandler(this);
  }

  public final void checkAndPrompt(final String message, final String title)
  {
	  SolraLixTigerApp application = SolraLixTigerApp.getInstance();
	  String desiredActivity = application.getTopActivityName();
	  // When there is no top activity name, the alert appears only if message and title are both
	  // non-null and differ.
	  if (desiredActivity == null) { 
		  if(message!=null&&title!=null&&!message.equals(title)){
			  DialogUtils.showDismissableAlert(this.activity, message, title, new LogoutConfirmListenerAlt(this));
		  }
		  return;
	  }
	  String curActivity = this.activity.getLocalClassName();
	  // This is a substring match: a local class name such as PlazaActivity matches a top name
	  // such as com.solralix.tiger.PlazaActivity.
	  if (desiredActivity.indexOf(curActivity) != -1) {
		  DialogUtils.showDismissableAlert(this.activity, message, title, new LogoutConfirmListener(this));
	  }
  }
}
