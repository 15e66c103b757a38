/*
 * Handles a login result for InitAccountService. An AdminInfo result starts the news service,
 * stores the admin info and sends message 2 to load the account attachment. An XResult with status
 * 404 or 400 only shows a toast. Any other status schedules a retry, and null results, other types
 * and cancellation are ignored.
 */
package com.solralix.tiger.service;

import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.remote.entity.AdminInfo;

final class InitCallback implements TaskCallback<Object> {

	final InitAccountService service;

	InitCallback(InitAccountService service){
		this.service=service;
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onProgress(Object... values) {
	}

	@Override
	public final void onResult(Object result) {
		if(result != null){
			if(result instanceof AdminInfo){
				service.startNewsService();
				AccountUtils.setAdminInfo((AdminInfo) result);
				service.handler.sendEmptyMessage(2);
			}else if(result instanceof XResult){
				XResult xResult = (XResult) result;
				if(xResult.status==404){
					AppUtils.showToastRes(SolraLixTigerApp.getInstance(),R.string.nick_fail);
				}else if(xResult.status == 400){
					if(!TextUtils.isEmpty(xResult.message)){
						AppUtils.showToast(SolraLixTigerApp.getInstance(), xResult.message, 0);
					}else{
						AppUtils.showToastRes(SolraLixTigerApp.getInstance(),R.string.word_censor);
					}
				}else{
					// Message 1 after 2000 ms retries the login; InitHandler limits retries
					// through the service's state counter.
					service.handler.sendEmptyMessageDelayed(1, 2 * 1000);
				}
			}
		}
	}

	@Override
	public final void onCancel() {
	}

}
