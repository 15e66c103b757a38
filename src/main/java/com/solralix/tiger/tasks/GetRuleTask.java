/*
 * Downloads the startup info bundle on a background thread and applies it. Gifts and plugin
 * records go into the local database, and profile fields into the app-wide admin info. The tab
 * setting and splash URL go into shared preferences. The request sends uid, token, screen size,
 * the info version and the stored gift version. All side effects need a parsed response with
 * status 200 and a non-null attachment. In other cases the listener's tFinish receives null.
 */
package com.solralix.tiger.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.AccountInfo;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.InfoAttachment;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.remote.entity.AdminInfo;
import com.common.util.ScreenSize;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetRuleTask extends AsyncTask<String, InfoAttachment, InfoAttachment> {

	private TaskCallListener<InfoAttachment> listener = null;
	private Context context;

	public GetRuleTask(Context context, TaskCallListener<InfoAttachment> listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected InfoAttachment doInBackground(String... args) {
		String url1 = parseUrl();
		String strRequest = ServerStub.StrRequest(url1);

		Type myObjectType = new TypeToken<BeibeiBase<InfoAttachment>>() {
		}.getType();
		BeibeiBase<InfoAttachment> entity = null;
		InfoAttachment attachment = null;
		// A body that is not judged good JSON returns null before any parsing or side effects.
		if (!BeiBeiRestClient.isGoodJson(strRequest)) {
			return attachment;
		}
		entity = GsonProvider.getGson().fromJson(strRequest, myObjectType);
		if (entity != null) {
			// For any status other than 200, attachment stays null and null is returned.
			if (entity.status == 200) {
				attachment = entity.attachment;
				if (attachment != null) {
					// Gift rows and the gift version share one try, so if the gift write throws,
					// the version is not stored. The next request then still sends the older
					// version.
					if (attachment.getGifts() != null
							&& attachment.getGifts().size() > 0) {
						try {
							DbOperator.getDBOInstance().updateGiftDB(
									attachment.getGifts());
							DbOperator.getDBOInstance()
									.updateGiftVersionDB(
											attachment.getVersion());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (attachment.getApps() != null) {
						// One try surrounds the whole loop, so an exception on one plugin skips
						// all plugins after it.
						try {
							for (int i = 0; i < attachment.getApps().size(); i++) {
								PluginInfo pluginInfo = attachment.getApps()
										.get(i);
								DbOperator.getDBOInstance().updateDBPluginInfo(
										pluginInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// These fields are written from the background thread into the shared
					// application object.
					SolraLixTigerApp.getInstance().adminInfo.praise = attachment
							.getPraise();
					SolraLixTigerApp.getInstance().adminInfo.unknowncontent = attachment
							.getUnknown();
					// 设置用户信息
					parseUser(SolraLixTigerApp.getInstance().adminInfo,
							attachment.getInfo());
					
					// The tab setting is committed on every successful response, replacing any
					// earlier value.
					SharedPreferencesHelper sp = new SharedPreferencesHelper(context);
					
					sp.putInt("showtab", attachment.getShowtab());
					sp.commit();

					// Runs on every successful response, even when the URL equals the one already
					// stored.
					updateLauncherSplash(attachment.getSurl());
				}
			}
		}
		return attachment;
	}

	@Override
	protected void onPostExecute(InfoAttachment result) {
		if (listener != null) {
			listener.tFinish(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.tStart();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null) {
			listener.tCancel();
		}
	}

	/**
	 * Builds the info request. If either database read throws, infover stays at 1 and the gift
	 * version falls back to 0 unless read first. Concatenating an empty string turns a null token
	 * into the text "null".
	 */
	private String parseUrl() {
		int dbInfover = 1;
		int dbVersion = 0;
		try {
			dbInfover = DbOperator.getDBOInstance().getInfover();
			dbVersion = DbOperator.getDBOInstance().getGiftVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.info;
		paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		paras.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		paras.put("width", String.valueOf(ScreenSize.screenWidth));
		paras.put("height", String.valueOf(ScreenSize.screenHeight));
		// A stored info version of 0 is sent as 1.
		if (dbInfover < 1) {
			dbInfover = 1;
		}
		paras.put("infover", String.valueOf(dbInfover));
		paras.put("version", String.valueOf(dbVersion));

		String url1 = ServerStub.buildURL(paras, url);

		return url1;
	}

	/**
	 * Copies profile fields from the response into the admin info. isGod is true only when isProve
	 * equals 1, and the return value is 1 in every case.
	 */
	private int parseUser(AdminInfo user, AccountInfo payInfo) {
		int ret = 0;
		user.uid = payInfo.getUid();
		user.glamour = payInfo.getGlamour();
		user.nickname = payInfo.getNick();
		user.vcoinnow = payInfo.getVcoinnow();
		user.setVipType(payInfo.getUtype());
		user.setFace(payInfo.getHeadface());
		user.gender = payInfo.getGender();
		user.schedule = payInfo.getSchedule();
		user.isGod = payInfo.getIsProve() == 1;
		ret = 1;
		return ret;
	}
	
	/**
	 * Shifts the current new splash entry into the old slots, then stores the server value as new
	 * with status 1. If A with status 0 was stored and the server sends B, old becomes A/0 and new
	 * becomes B/1.
	 */
	private void updateLauncherSplash(String svalue){
		SharedPreferencesHelper sp = new SharedPreferencesHelper(context, SharedPreferencesHelper.LAUNCHER_SPLASH);
		int nState = sp.getInt(SharedPreferencesHelper.LP_NEW_STATUS);
		String serNewPic = sp.getValue(SharedPreferencesHelper.LP_NEW_URL);
		sp.putValue(SharedPreferencesHelper.LP_OLD_URL, serNewPic);
		sp.putInt(SharedPreferencesHelper.LP_OLD_STATUS, nState);
		sp.putInt(SharedPreferencesHelper.LP_NEW_STATUS, 1);
		sp.putValue(SharedPreferencesHelper.LP_NEW_URL, svalue);
		sp.commit();
	}
}
