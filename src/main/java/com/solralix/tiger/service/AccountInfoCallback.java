/*
 * Turns an account-info result for InitAccountService into app state. The AccountInfo is applied
 * to the SolraLixTigerApp singleton, then the profile values are read back from that singleton and
 * written to shared preferences in one commit. A usable splash URL in the same result is recorded
 * and passed to DownLoadAudioService as a download task. The owning service is stopped once
 * handling ends, and on cancel.
 */
package com.solralix.tiger.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.AccountInfo;
import com.solralix.tiger.entity.InfoAttachment;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.tasks.TaskType;

final class AccountInfoCallback implements TaskCallback {

	/**
	 * Service that owns this callback; its application context backs the preferences store and the
	 * download intent, and it is the service stopped at the end.
	 */
	final InitAccountService service;

	AccountInfoCallback(InitAccountService service){
		this.service=service;
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onProgress(Object[] values) {
	}

	@Override
	public final void onResult(Object result) {
		// A null result skips both the profile save and the splash download but still reaches the
		// final stopSelf.
		InfoAttachment info = (InfoAttachment) result;
		if(info != null){
			AccountInfo accountInfo = info.getInfo();
			if(accountInfo != null){
				// This must run before the preference writes, because each stored value is read
				// back from the app singleton and its adminInfo rather than from accountInfo.
				SolraLixTigerApp.getInstance().applyAccountInfo(accountInfo);
				Context context = service.getApplicationContext();
				SharedPreferencesHelper store = new SharedPreferencesHelper(context);
				store.putValue("headimage", SolraLixTigerApp.getInstance().adminInfo.getFace());
				store.putValue("token", SolraLixTigerApp.getInstance().getToken());
				store.putValue("nickName", SolraLixTigerApp.getInstance().adminInfo.nickname);
				store.putLong("uid", SolraLixTigerApp.getInstance().getMuid());
				store.putLong("qid", SolraLixTigerApp.getInstance().adminInfo.qid);
				store.putInt("hasregist", SolraLixTigerApp.getInstance().adminInfo.getHasRegist());
				store.putInt("gender", SolraLixTigerApp.getInstance().adminInfo.gender);
				store.putInt("vipType",SolraLixTigerApp.getInstance().adminInfo.getVipType());
				store.putBoolean("isgod", SolraLixTigerApp.getInstance().adminInfo.isGod);
				store.putInt("hassina", SolraLixTigerApp.getInstance().adminInfo.isHasSina());
				store.putInt("hasqq", SolraLixTigerApp.getInstance().adminInfo.isHasQQ());
				store.putInt("vcoin", SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
				store.putInt("glamour", SolraLixTigerApp.getInstance().adminInfo.glamour);
				store.commit();
			}
			// Only an http or https surl is recorded as the new launcher splash and downloaded by
			// DownLoadAudioService with task type TS_DOWNLOAD_LAUNCHER_IMAGE.
			if(!TextUtils.isEmpty(info.getSurl()) && info.getSurl().startsWith("http")){
				InitAccountService.saveLauncherStatus(service, info.getSurl());
				Intent service_intent = new Intent(service.getApplicationContext(),DownLoadAudioService.class);
				TypeNamePair dTypeNamePair = new TypeNamePair();
				dTypeNamePair.type = TaskType.TS_DOWNLOAD_LAUNCHER_IMAGE;
				dTypeNamePair.name = info.getSurl();
				service_intent.putExtra("task", dTypeNamePair);
				service.startService(service_intent);
			}
		}
		// Stops the service on every result, even when info is null; onCancel stops it too.
		service.stopSelf();
	}

	@Override
	public final void onCancel() {
		service.stopSelf();
	}

}
