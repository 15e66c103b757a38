package com.solralix.tiger.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.TaskCallback;
import com.solralix.tiger.entity.AccountInfo;
import com.solralix.tiger.entity.InfoAttachment;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.utils.PreferenceStore;

final class AccountInfoCallback implements TaskCallback {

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
		// A result that is not an InfoAttachment throws here; a null result skips straight to
		// stopSelf.
		InfoAttachment info = (InfoAttachment) result;
		if(info != null){
			AccountInfo accountInfo = info.getInfo();
			if(accountInfo != null){
				// Applied first because the preference values below are read back from the app's
				// admin info and token.
				SolraLixTigerApp.getInstance().applyAccountInfo(accountInfo);
				Context context = service.getApplicationContext();
				PreferenceStore store = new PreferenceStore(context);
				store.put("headimage", SolraLixTigerApp.getInstance().adminInfo.getFace());
				store.put("token", SolraLixTigerApp.getInstance().getToken());
				store.put("nickName", SolraLixTigerApp.getInstance().adminInfo.nickname);
				store.put("uid", SolraLixTigerApp.getInstance().getUserId());
				store.put("qid", SolraLixTigerApp.getInstance().adminInfo.qid);
				store.put("hasregist", SolraLixTigerApp.getInstance().adminInfo.getHasRegist());
				store.put("gender", SolraLixTigerApp.getInstance().adminInfo.gender);
				store.put("vipType",SolraLixTigerApp.getInstance().adminInfo.getVipType());
				store.put("isgod", SolraLixTigerApp.getInstance().adminInfo.isGod);
				store.put("hassina", SolraLixTigerApp.getInstance().adminInfo.isHasSina());
				store.put("hasqq", SolraLixTigerApp.getInstance().adminInfo.isHasQQ());
				store.put("vcoin", SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
				store.put("glamour", SolraLixTigerApp.getInstance().adminInfo.glamour);
				// Nothing is stored until commit runs.
				store.commit();
			}
			// Only an http or https surl starts the audio download, through both the static helper
			// and DownLoadAudioService with task type 6.
			if(!TextUtils.isEmpty(info.getSurl()) && info.getSurl().startsWith("http")){
				InitAccountService.startAudioDownload(service, info.getSurl());
				Intent service_intent = new Intent(service.getApplicationContext(),DownLoadAudioService.class);
				TypeNamePair dTypeNamePair = new TypeNamePair();
				dTypeNamePair.type = 6;
				dTypeNamePair.name = info.getSurl();
				service_intent.putExtra("task", dTypeNamePair);
				service.startService(service_intent);
			}
		}
		// Stops the service on every result, even when info is null. onFinish stops it again.
		service.stopSelf();
	}

	@Override
	public final void onFinish() {
		service.stopSelf();
	}

}
