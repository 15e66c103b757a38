/*
 * Drives InitAccountService start-up through message codes on its handler. Code 3 initialises the
 * account and, if it is not valid, sends code 1, which starts an AdminInfoTask login. Code 2
 * starts an AttachmentLoadTask with the service's infoCallback.
 */
package com.solralix.tiger.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.AttachmentLoadTask;

final class InitHandler extends Handler {

	final InitAccountService service;

	InitHandler(InitAccountService service){
		this.service=service;
	}


	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// A login that is still RUNNING drops the message without raising state, so
			// overlapping triggers don't count as attempts.
			if(service.loginTask != null&&service.loginTask.getStatus() == AsyncTask.Status.RUNNING){
				//正在登陆 返回
				break;
			}

			service.state++;

			// state is raised before the check: a state of 2 becomes 3 and no login starts, and
			// every later code 1 is dropped as well.
			if(service.state <3){

				service.loginTask = new AdminInfoTask(service.objectCallback);
				AsyncTaskExecutor.executeOnPool(service.loginTask, new Void[0]);
			}

			break;
		case 2:
			service.loginHelper = new AttachmentLoadTask(service.getApplicationContext(), service.infoCallback);
			AsyncTaskExecutor.executeOnPool(service.loginHelper, new String[0]);
			break;
		case 3 :
			AccountUtils.initAccount(service.getApplicationContext());
			if(!AccountUtils.checkAccountValidity()) {
				service.handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}

}
