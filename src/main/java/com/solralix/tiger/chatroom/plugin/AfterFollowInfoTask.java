/*
 * Loads one page of plugin records from the local database on a background thread. If that page
 * comes back null or empty, it calls getQinmiRank with the huid, which fetches the after-follow
 * info and stores each returned app. It then reads the same page again. The final list, which can
 * still be null or empty, goes to the IPlugin callback on the UI thread. page and index are fixed
 * at construction; they select the database page, and page is also sent as the request's page
 * parameter.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.AppInfo;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first Long passed to execute is used as the huid.
 */
public class AfterFollowInfoTask extends AsyncTask<Long, Integer, ArrayList<PluginInfo>>{

	private IPlugin plugin;
	private int page=0;
	
	/**
	 * Only plugin, page and index are kept; they decide which stored records getPlugins returns.
	 */
	public AfterFollowInfoTask(int index, int page,
			Activity activity, IPlugin plugin, boolean canceledable) {
		this.plugin= plugin;
		this.page = page;
		this.index = index;
	}
	
	@Override
	protected ArrayList<PluginInfo> doInBackground(Long... params) {
		ArrayList<PluginInfo> plugins = getPlugins();
		if (plugins==null || plugins.isEmpty()) {
			// execute must be given at least one Long, or params[0] throws
			// ArrayIndexOutOfBoundsException.
			getQinmiRank(params[0]);
			// 返回最新的list
			plugins=getPlugins();
		}
		return plugins;
	}
	
	protected void onPostExecute(ArrayList<PluginInfo> result) {
		super.onPostExecute(result);
		// Runs on the UI thread; plugin must be non-null.
		plugin.ok(result);
	}
	
	public interface IPlugin{
		public void ok(ArrayList<PluginInfo>list);
	}
	
	private ArrayList<PluginInfo> getPlugins(){
		return DbOperator.getDBOInstance().getPlugins(page, index);
	}
	
	private int index = 0;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Sends a request built from page, the current user id, huid and the stored infover. Only the
	 * "apps" array reaches the database: each object is filled by fillThis and passed to
	 * updateDBPluginInfo.
	 */
	private void getQinmiRank(long huid){
		int infover=DbOperator.getDBOInstance().getInfover();
		// A stored infover of 0 or below is sent as 1; for example, 0 becomes "infover=1".
		infover=infover>0?infover:1;
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.afterFollowInfo;
		paras.put("page", "" + page);
		paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		paras.put("huid", String.valueOf(huid));
		paras.put("infover", String.valueOf(infover));
		url = ServerStub.buildURL(paras, url);
		// A null reply or a status other than 200 stores nothing, so the second getPlugins read
		// returns what it returned before.
		JSONObject jo = ServerStub.JSONRequest(url, true,false);
		if (null != jo) {
			int status = jo.optInt("status");
			if (status == 200) {
				JSONObject attach = jo.optJSONObject("attachment");
				if (attach != null) {
					JSONArray headsArray = attach.optJSONArray("fans");
					if (headsArray != null && headsArray.length() > 0) {
						ArrayList<String>heads=new ArrayList<String>();
						JSONObject jsonObject;
						for (int i = 0, length = headsArray.length(); i < length; i++) {
							jsonObject = headsArray.optJSONObject(i);
							if (null != jsonObject) {
								heads.add(jsonObject.optString("headface"));
							}
						}
					}
					
					JSONArray appArray = attach.optJSONArray("appInfo");
					if(appArray!=null&&appArray.length()>0){
						ArrayList<AppInfo>appInfos=new ArrayList<AppInfo>();
						JSONObject jsonObject;
						for (int i = 0, length = appArray.length(); i < length; i++) {
							jsonObject = appArray.optJSONObject(i);
							if (null != jsonObject) {
								AppInfo appInfo= new AppInfo();
								appInfo.id=jsonObject.optInt("appid");
								appInfos.add(appInfo);
							}
						}
					}
					
					
					// Entries that are not JSON objects are skipped.
					JSONArray pluginArray = attach.optJSONArray("apps");
					if (pluginArray != null && pluginArray.length() > 0) {
						JSONObject jsonObject;
						PluginInfo pluginInfo;
						for (int i = 0,len=pluginArray.length(); i < len; i++) {
							jsonObject = pluginArray.optJSONObject(i);
							if (null != jsonObject) {
								pluginInfo= new PluginInfo();
								pluginInfo.fillThis(jsonObject);
								//数据库保存
								DbOperator.getDBOInstance().updateDBPluginInfo(pluginInfo);
							}
						}
					}
					
				}
			}

		}
	}
	

}
