/*
 * Looks up a plugin record by game id in the local database and launches it. App-type records are
 * checked for install state and then installed or bound, and web-type records open an HTML5 game.
 * When no record exists, a background fetch of plugin info starts and the user is told to tap
 * again. Callers construct the task, call setGodUser, then call start; start reads godUser, so a
 * later setGodUser has no effect on that launch.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.plugin.PluginBase;
import com.obvinor.plugin.PluginBindUtils;
import com.obvinor.plugin.PluginManager;
import com.obvinor.remote.entity.GodUser;

import java.util.ArrayList;

public class StartPluginTask{

	private Activity activity;
	private int gameId, page;
	
	public static final int PLUGIN_OPEN_TYPE_APP = 1;
	public static final int PLUGIN_OPEN_TYPE_WEB = 2;
	
	public static final int HTML5_GAME_FROM_PRI = 1;
	public static final int HTML5_GAME_FROM_QUN = 2;
	public static final int HTML5_GAME_FROM_MET = 3;
	
	private PluginBase plugin;
	private GodUser godUser;
	
	private PluginBindUtils pluginBindUtils;
	
	public void setGodUser(GodUser godUser) {
		this.godUser = godUser;
	}

	public StartPluginTask(Activity activity, int gameId, int page) {
		super();
		this.activity = activity;
		// The manager is created once per task and reused by startPlugin for both the check and
		// the install calls.
		plugin = new PluginManager(activity);
		this.gameId=gameId;
		this.page=page;
	}

	private PluginInfo getPluginInfo(int gid){
		return DbOperator.getDBOInstance().getPluginInfo(gid);
	}
	
	public void start() {
		startPlugin(getPluginInfo(gameId), godUser);
	}
	
	private void startPlugin(PluginInfo pi,final GodUser godUser) {
		if (pi!=null) {
			if(pi.apppackage.equals("com.solralix.tiger")){
				Toast.makeText(activity, "当前版本贝贝不支持该功能", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only opentype values 1 and 2 are handled; any other value falls through with no
			// action.
			if (PLUGIN_OPEN_TYPE_APP==pi.opentype) {//本地启动
				int res = plugin.checkPlugin(pi);
				// checkPlugin codes 0 and 50 are passed straight back to installPlugin, 100 binds
				// and starts the plugin's action, and any other code is ignored.
				switch (res) {
				case 0:
					plugin.installPlugin(0, pi);
					break;
				case 50:
					plugin.installPlugin(50, pi);
					break;
				case 100:
					pluginBindUtils = new PluginBindUtils(activity, godUser);
					pluginBindUtils.start(pi.appaction);
					break;
				default:
					break;
				}
			}else if(PLUGIN_OPEN_TYPE_WEB==pi.opentype){
				Html5Game.launch(activity, pi.newurl, godUser.info+"", godUser.from, pi.appid);
			}
		}else {
			AfterFollowInfoTask afterFollowInfoTask = new AfterFollowInfoTask(0,page,activity, new AfterFollowInfoTask.IPlugin() {
				@Override
				public void ok(ArrayList<PluginInfo> infos) {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "游戏信息已下载，点击继续");
				}
			},true);
			AsyncTaskExecutor.executeOnPool(afterFollowInfoTask, godUser.uid);
		}
	}
	
}
