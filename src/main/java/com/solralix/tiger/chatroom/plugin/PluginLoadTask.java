/*
 * Loads one page of plugin entries off the main thread. It reads the local database first and
 * fetches the app search endpoint only when that page is empty. After a fetch, it saves each entry
 * of the apps array to the database and reads the page again. The result, which may be null or
 * empty, reaches the callback in onPostExecute on the main thread. execute must be given the huid
 * as its first argument.
 */
package com.solralix.tiger.chatroom.plugin;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.AppInfo;
import com.solralix.tiger.entity.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PluginLoadTask extends AsyncTask<Long, Integer, ArrayList<PluginInfo>> {

	/**
	 * 本地缓存查询完成后回调接口
	 *
	 */
	public interface PluginsLoadedCallback {
		public void onPluginsLoaded(ArrayList<PluginInfo> plugins);
	}
	
	private PluginsLoadedCallback callback;
	
	private int page = 0;
	
	/**
	 * Always 0 in this class; it is passed to every database query together with page.
	 */
	private int type;
	
	public PluginLoadTask(int page, PluginsLoadedCallback callback) {
		this.callback = callback;
		this.page = page;
		this.type = 0;
	}
	
	private ArrayList<PluginInfo> loadLocalPlugins() {
		return LocalDbManager.getInstance().loadPlugins(page, type);
	}

	@Override
	protected ArrayList<PluginInfo> doInBackground(Long... params) {
		//读取本地缓存
		ArrayList<PluginInfo> localPlugins = loadLocalPlugins();

		//如果本地缓存没有结果，先从服务器下载一轮
		if (localPlugins == null || localPlugins.isEmpty()) {
			// execute must receive at least one non-null Long; otherwise this line throws.
			long huid = (long)params[0];
			int infoVersion = LocalDbManager.getInstance().getPluginInfoVersion();
			// A stored version of 0 or less is sent as 1, so infover is always at least 1.
			if (infoVersion <= 0) infoVersion = 1;
			
			HashMap<String, String> attrs = new HashMap<String, String>();
			String url = ApiUrls.SEARCH_APP;
			attrs.put("page", "" + page); // page
			attrs.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid())); // uid
			attrs.put("huid", String.valueOf(huid)); // huid
			attrs.put("infover", String.valueOf(infoVersion));

			// 如果本地没有缓存，则第一次从网络上加载
			url = ApiClient2.appendParams(attrs, url);
			// A null response, a status other than 200 or a missing attachment all skip saving. In
			// those cases the reread below returns the same empty page.
			JSONObject data = ApiClient2.loadJsonCached(url, true, false);
			
			if (data != null) {
				int status = data.optInt("status");

				if (status == 200) {
					JSONObject attachment = data.optJSONObject("attachment");
					if (attachment != null) {
						ArrayList<AppInfo> onlineAppInfos = null;
						ArrayList<String> fans = null;
						
						JSONArray fansArray = attachment.optJSONArray("fans");
						if (fansArray != null && fansArray.length() > 0) {
							fans = new ArrayList<String>();
							
							int length = fansArray.length();
							for (int i = 0; i < length; i ++) {
								JSONObject fansObj = fansArray.optJSONObject(i);
								if (fansObj != null) {
									String fanFace = fansObj.optString("headface");
									fans.add(fanFace);
								}
							}
						}
						
						JSONArray appInfoArray = attachment.optJSONArray("appInfo");
						if (appInfoArray != null && appInfoArray.length() > 0) {
							onlineAppInfos = new ArrayList<AppInfo>();
							
							int length = appInfoArray.length();
							for (int i = 0; i < length; i ++) {
								JSONObject appObj = appInfoArray.optJSONObject(i);
								if (appObj != null) {
									AppInfo appInfo = new AppInfo();
									appInfo.id = appObj.optInt("appid");
									onlineAppInfos.add(appInfo);
								}
							}
						}
						
						//APPS
						JSONArray appsArray = attachment.optJSONArray("apps");
						// Only apps entries are stored; PluginInfo fills each from its JSON object
						// and it is saved before the page is read back.
						if (appsArray != null && appsArray.length() > 0) {
							int length = appsArray.length();
							for (int i = 0; i < length; i ++) {
								JSONObject pluginObj = appsArray.optJSONObject(i);
								if (pluginObj != null) {
									PluginInfo plugin = new PluginInfo();
									plugin.fillThis(pluginObj);
									LocalDbManager.getInstance().savePlugin(plugin);
								}
							}
						}
					}
				}
			}
			
			// The result always comes from the same database query as a cached load, not from the
			// parsed objects.
			localPlugins = loadLocalPlugins();
		}
		
		return localPlugins;
	}

	@Override
	protected void onPostExecute(ArrayList<PluginInfo> result) {
		super.onPostExecute(result);
		
		// callback must be non-null; it receives whatever the reload returned, including null.
		callback.onPluginsLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
