/*
 * Builds the chat plugin panel and handles taps on its entries. Which constructor is used decides
 * the layout: a single grid, or a ViewPager of inflated pages. In the pager layout, the first page
 * holds the built-in entries plus up to four games, and an optional second page holds up to four
 * more. Entries with fixed app ids open the album, camera, emoji panel or specific game screens,
 * and all others go to ActivityRouter. Game lists come from a background load started by setUser
 * or from bindPluginIds reading the local database.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.adapter.PluginAdapter;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.upload.UploadDirActivity;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.MyGridView;
import com.obvinor.remote.entity.GodUser;

import java.io.File;
import java.util.ArrayList;

public final class PluginPanel extends BaseRequest implements AdapterView.OnItemClickListener, LayoutPagerAdapter.PageInflatedListener {

	Activity activity;

	GodUser user;
	ArrayList<PluginInfo> plugins;
	private GridView gridView;
	private File cameraFile;
	PluginAdapter pluginAdapter;
	int fromPage = 0;
	private boolean showHelloLayout;
	private LinearLayout helloLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	
	/**
	 * Created only by the pager constructor, so these stay null in grid mode.
	 */
	PluginAdapter gameListAdapter;
	PluginAdapter moreAdapter;
	
	/**
	 * Count of locally stored plugins for this page type: above 4 adds the second page, and above
	 * 8 shows that page's more button.
	 */
	private int pluginCount;
	
	private long qId;
	private String qName;
	
	
	/**
	 * Grid-mode constructor. The built-in entries are added before the adapter is bound, and
	 * PluginListCallback later appends loaded plugins to the same list.
	 */
	public PluginPanel(Activity activity, int fromPage, GridView gameGrid, RequestCallback pluginCallback) {
		this(activity, fromPage, pluginCallback);
		
		this.gridView = gameGrid;
		addDefaultPlugins();
		
		pluginAdapter = new PluginAdapter(activity, (byte) 0);
		gridView.setAdapter(pluginAdapter);
		pluginAdapter.setPlugins(plugins);
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * Shared setup; passes the request callback up to BaseRequest.
	 */
	private PluginPanel(Activity activity, int fromPage, RequestCallback requestCallback) {
		super(requestCallback);
		this.activity = activity;
		this.fromPage = fromPage;
		
		plugins = new ArrayList<PluginInfo>();
	}
	
	public PluginPanel(Activity activity, int fromPage,
			RequestCallback pluginCallback, ViewPager viewPager, CirclePageIndicator pageIndicator) {
		this(activity, fromPage, pluginCallback);
		this.viewPager = viewPager;
		this.pageIndicator = pageIndicator;
		
		gameListAdapter = new PluginAdapter(activity);
		moreAdapter = new PluginAdapter(activity);
		
		addDefaultPlugins();
		pluginCount = LocalDbManager.getInstance().countPlugins(fromPage);
		
		Logger.info("PluginTask", "plugins=" + pluginCount);
		
		ArrayList<Integer> layoutIds = new ArrayList<Integer>();
		layoutIds.add(R.layout.nav_footer_brand_plugin_viewstub_html5_layout);
		// Example: 6 stored plugins give two pages and a visible indicator, while 4 give one page
		// with the indicator hidden.
		if (pluginCount > 4) {
			layoutIds.add(R.layout.nav_footer_brand_plugin_viewstub_html5_more_layout);
		} 
		
		LayoutPagerAdapter pluginPageAdapter = new LayoutPagerAdapter(layoutIds);
		pluginPageAdapter.setPageInflatedListener(this);
		this.viewPager.setAdapter(pluginPageAdapter);
		if (pluginCount > 4) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setViewPager(this.viewPager);
		} else {
			pageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the album (-11) and camera (-10) entries that onItemClick handles itself. Page type 4
	 * gets neither, matching the photo button ChatInputBar hides there.
	 */
	private void addDefaultPlugins() {
		
		if (fromPage != 4) {
			PluginInfo pathPlugin = new PluginInfo();
			pathPlugin.appid = -11;
			pathPlugin.name = "相册";
			plugins.add(pathPlugin);
			
			PluginInfo picPlugin = new PluginInfo();
			picPlugin.appid = -10;
			picPlugin.name = "拍照";
			plugins.add(picPlugin);
		}
	}
	
	/**
	 * Needs user to be set, since its uid is the task's argument.
	 */
	private void fetchPlugins() {
		AsyncTaskExecutor.executeOnPool(
				new PluginLoadTask(fromPage, new PluginListCallback(this)),
				new Long[]{user.uid});
	}

	public final LinearLayout getHelloLayout() {
		return helloLayout;
	}

	public final void setUser(GodUser userObj) {
		this.user = userObj;
		// Pages 2 to 5 load nothing here; page 1 and any other value fetch in the background.
		switch (fromPage) {
		case 1:
			fetchPlugins();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			break;
		default:
			fetchPlugins();
			break;
		}
	}

	public final void setQName(String roomName) {
		qName = roomName;
	}

	public final void setQid(long qrid) {
		qId = qrid;
	}

	public final void setShowHello(boolean showHello) {
		showHelloLayout = showHello;
	}

	/**
	 * Fills the first page from ids 0 to 3 and, when there is a second page, from ids 4 to 7.
	 * Later ids are ignored, and ids with no stored record are skipped, so a page can show fewer
	 * than four. Example: six ids with 6 stored plugins put ids[0..3] on page one and ids[4..5] on
	 * page two. Valid only after the pager constructor, which creates these adapters.
	 */
	public final void bindPluginIds(int[] pluginIds) {
		ArrayList<PluginInfo> listData = new ArrayList<PluginInfo>();
		
		for (int i = 0; i < pluginIds.length && i <=3; i++) {
			PluginInfo plugin = LocalDbManager.getInstance().loadPlugin(pluginIds[i]);
			if (plugin != null) {
				listData.add(plugin);
			}
		}
		gameListAdapter.setPlugins(listData);
		
		if (pluginCount > 4 && pluginIds.length > 4) {
			listData = new ArrayList<PluginInfo>();
			for (int i = 4; i < pluginIds.length && i <= 7; i++) {
				PluginInfo plugin = LocalDbManager.getInstance().loadPlugin(pluginIds[i]);
				if (plugin != null) {
					listData.add(plugin);
				}
			}

			moreAdapter.setPlugins(listData);
		}
	}

	public final File getCameraFile() {
		return cameraFile;
	}

	@Override
	public final void onPageInflated(View view, int position) {
		if (position == 0) {
			MyGridView gridView = (MyGridView) view.findViewById(R.id.myGridView);
			gridView.setOnItemClickListener(this);
			
			MyGridView gameList = (MyGridView) view.findViewById(R.id.gameList);
			gameList.setOnItemClickListener(this);
			
			helloLayout = (LinearLayout) view.findViewById(R.id.helloLayout);
			
			if (showHelloLayout) {
				helloLayout.setVisibility(View.VISIBLE);
			} else {
				helloLayout.setVisibility(View.GONE);
			}
			
			// The built-in grid gets its own adapter over the shared plugins list.
			PluginAdapter plgAdapter = new PluginAdapter(activity);
			gridView.setAdapter(plgAdapter);
			plgAdapter.setPlugins(plugins);
			gameList.setAdapter(gameListAdapter);
			
		} else {
			MyGridView gameList = (MyGridView) view.findViewById(R.id.moreGridView);
			Button moreClick = (Button) view.findViewById(R.id.moreClick);
			
			if (pluginCount > 8) {
				moreClick.setVisibility(View.VISIBLE);
			} else {
				moreClick.setVisibility(View.GONE);
			}
			
			moreClick.setOnClickListener(new GameEntryClickListener(this));
			gameList.setOnItemClickListener(this);
			gameList.setAdapter(moreAdapter);
		}
	}

	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The tapped grid's own adapter supplies the entry, so one handler serves every grid.
		PluginInfo plugin = (PluginInfo) adapterView.getAdapter().getItem(position);
		
		// negative app ids are the built-in entries, the rest are loaded plugins
		if (plugin.appid == -12) {
			callback.onSuccess("emoji");
		} else if (plugin.appid == -11) {
			Intent camera = new Intent(activity, UploadDirActivity.class);
			camera.putExtra("type", 9);
			camera.putExtra("ischat", true);
			activity.startActivityForResult(camera, 2001);
		} else if (plugin.appid == -10) {
			// The returned file is kept for getCameraFile.
			cameraFile = SelectedImageUtils.startCamera(activity);
		} else if (plugin.appid == 10) {
			// Wodi
			Intent wodiList = new Intent(activity, WodiGameRoomListActivity.class);
			wodiList.putExtra("qid", qId);
			wodiList.putExtra("qname", qName);
			activity.startActivity(wodiList);
		} else if (plugin.appid == 12) {
			// Tinder
			TinderFlopActivity.start(activity, user.uid);
		} else if (plugin.appid == 16) {
			// Secret
			activity.startActivity(new Intent(activity, SecretActivity.class));
		} else {
			// Any other id, including every loaded plugin, is handed to ActivityRouter's
			// constructor with the user and page type.
			new ActivityRouter(activity, user, plugin.appid, fromPage);
		}
	}
}
