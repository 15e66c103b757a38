/*
 * Fills the chat plugin panel with album and camera entries made locally plus plugin entries from
 * the local database or a background task. It shows them either in one GridView or in a ViewPager
 * of one or two grid pages. Item clicks from every grid go to onItemClick, which dispatches on
 * appid to the photo picker, the camera, game activities or a profile task. appid -12 sends
 * "emoji" back through the BaseTask listener. setGodUser is meant to follow construction: it
 * stores the user that onItemClick and the "more" button read and, on some pages, starts loading.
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

import com.solralix.tiger.MetGameActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TabHtmlGameActivity;
import com.solralix.tiger.chatroom.adapter.ChatStartGameAdapter;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.WodiGameRoomListActivity;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.MyGridView;
import com.obvinor.remote.entity.GodUser;

import java.io.File;
import java.util.ArrayList;

public class PluginTask extends BaseTask implements AdapterView.OnItemClickListener,
		LayoutPagerAdapter.PageInflatedListener {

	public static final int PAGE_GODMAIN = 1;
	public static final int PAGE_PRIMSG = 2;
	public static final int PAGE_QUNCHAT = 3;
	/** 密圈 **/
	public static final int PAGE_SERCET = 4;
	public static final int PAGE_WODI = 5;

	/**
	 * Matched against PluginInfo.appid in onItemClick; the negative ids -11 and -10 are the album
	 * and camera entries built in initPhotoAndCamera.
	 */
	public static final int PLUGIN_SIMIPHOTO = 4;
	public static final int PLUGIN_WODI = 10;
	public static final int PLUGIN_CONCH = 11;
	public static final int PLUGIN_TINDER = 12;
	public static final int PLUGIN_SECRET = 16;
	public static final int PLUGIN_QIANGQIN = 17;
	private GridView gridView;
	private ChatStartGameAdapter adapter;
	private int page = 0;
	private Activity activity;
	private ArrayList<PluginInfo> infos;
	private File mPhotoFile;
	private ViewPager pluginViewPager;
	private CirclePageIndicator indicator;
	private ChatStartGameAdapter gameAdapter;
	private ChatStartGameAdapter moreGameAdapter;
	private GodUser godUser;
	/**
	 * Plugin count for this page from the database: above 4 adds a second pager page, above 8
	 * shows the "more" button.
	 */
	private int plugins;
	private LinearLayout helloLayout;
	/**
	 * Kept so the label's visibility can be applied when pager page 0 is inflated later.
	 */
	private boolean isHello;
	private String qunName;
	private long qunId;
	

	public void setHello(boolean isHello) {
		this.isHello = isHello;
	}

	private PluginTask(Activity activity, int page, BaseTask.IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		this.page = page;
		infos = new ArrayList<PluginInfo>();
	}

	/**
	 * Pager mode. Example: with plugins = 6 there are two layouts and the indicator is shown; with
	 * 3 there is one layout and the indicator is hidden. gameAdapter and moreGameAdapter are
	 * created only here.
	 */
	public PluginTask(Activity activity, int page,
			BaseTask.IToActivityListener listener, ViewPager pluginViewPager,
			CirclePageIndicator indicator) {
		this(activity, page, listener);
		this.pluginViewPager = pluginViewPager;
		this.indicator = indicator;
		gameAdapter = new ChatStartGameAdapter(activity);
		moreGameAdapter = new ChatStartGameAdapter(activity);
		initPhotoAndCamera();
		plugins = DbOperator.getDBOInstance().getPluginsNum(page);
		Logger.info("PluginTask", "plugins=" + plugins);
		ArrayList<Integer> layoutIds = new ArrayList<Integer>();
		layoutIds.add(R.layout.nav_footer_brand_plugin_viewstub_html5_layout);

		if (plugins > 4) {
			layoutIds
					.add(R.layout.nav_footer_brand_plugin_viewstub_html5_more_layout);
		}

		LayoutPagerAdapter layoutPagerAdapter = new LayoutPagerAdapter(
				layoutIds);
		layoutPagerAdapter.setPageInflatedListener(this);
		this.pluginViewPager.setAdapter(layoutPagerAdapter);
		if (plugins > 4) {
			this.indicator.setVisibility(View.VISIBLE);
			this.indicator.setViewPager(this.pluginViewPager);
		} else {
			this.indicator.setVisibility(View.GONE);
		}
		
		

	}

	/**
	 * Indexes 0–3 of apps go to the first page, and 4–7 go to the second page, but only when that
	 * page exists and apps has more than four ids. With 10 ids, indexes 8 and 9 are ignored. Ids
	 * the database does not know are dropped, so a page can hold fewer than four entries. It
	 * relies on the adapters only the pager constructor creates.
	 */
	public void refreshPlugin(int[] apps) {
		ArrayList<PluginInfo> temp = new ArrayList<PluginInfo>();
		for (int i = 0; i < apps.length && i <= 3; i++) {
			PluginInfo pluginInfo = DbOperator.getDBOInstance().getPluginInfo(
					apps[i]);
			if (pluginInfo != null) {
				temp.add(pluginInfo);
			}
		}
		gameAdapter.setData(temp);

		if (plugins > 4) {
			if (apps.length > 4) {
				ArrayList<PluginInfo> mores = new ArrayList<PluginInfo>();
				for (int i = 4; i < apps.length && i <= 7; i++) {
					PluginInfo pluginInfo = DbOperator.getDBOInstance()
							.getPluginInfo(apps[i]);
					if (pluginInfo != null) {
						mores.add(pluginInfo);
					}
				}
				moreGameAdapter.setData(mores);
			}

		}
	}

	/**
	 * Grid mode: the adapter starts with the album and camera entries (none on the secret page),
	 * and initPlugin appends the loaded plugins to the same list.
	 */
	public PluginTask(Activity activity, int page, GridView gridView,
			BaseTask.IToActivityListener listener) {
		this(activity, page, listener);
		this.gridView = gridView;
		initPhotoAndCamera();
		adapter = new ChatStartGameAdapter(infos, activity);
		this.gridView.setAdapter(adapter);
		adapter.setData(infos);
		this.gridView.setOnItemClickListener(this);
	}

	public void setQunName(String qunName) {
		this.qunName = qunName;
	}
	
	public void setQunId(long qunId) {
		this.qunId = qunId;
	}

	public LinearLayout getHelloLable() {
		return helloLayout;
	}

	/**
	 * Only PAGE_GODMAIN and pages not listed here start loading; the other pages fill their pages
	 * through refreshPlugin.
	 */
	public void setGodUser(GodUser godUser) {
		this.godUser = godUser;
		switch (page) {
		case PAGE_GODMAIN:
			initPlugin(null, 0);
			break;
		case PAGE_PRIMSG:
			break;
		case PAGE_SERCET:
			break;
		case PAGE_WODI:
			break;
		case PAGE_QUNCHAT:
			break;
		default:
			initPlugin(null, 0);
			break;
		}
	}

	private void initPhotoAndCamera() {
		// The secret page gets no album or camera entries; otherwise album comes first, then
		// camera.
		if (page != PAGE_SERCET) {
			PluginInfo pluginInfo = new PluginInfo();
			pluginInfo.appid = -11;
			pluginInfo.name = "相册";
			infos.add(pluginInfo);

			PluginInfo cameInfo = new PluginInfo();
			cameInfo.appid = -10;
			cameInfo.name = "拍照";
			infos.add(cameInfo);
		}
	}

	/**
	 * Loads plugins in the background, starting at offset index * 4 for godUser.uid. A null result
	 * is ignored. On pager pages the result fills the first or second page's adapter by index, and
	 * only when a grid was passed; on other pages it is appended to infos and the grid refreshed.
	 */
	private void initPlugin(final MyGridView gameGridView,
			final int index) {
		AfterFollowInfoTask afterFollowInfoTask = new AfterFollowInfoTask(
				index * 4, page, activity, new AfterFollowInfoTask.IPlugin() {
					@Override
					public void ok(ArrayList<PluginInfo> plugins) {
						if (plugins != null) {
							if (page == PAGE_PRIMSG || page == PAGE_QUNCHAT) {
								if (gameGridView != null) {
									if (index == 0) {
										gameAdapter.setData(plugins);
									} else if (index == 1) {
										moreGameAdapter.setData(plugins);
									}
								}

							} else {
								infos.addAll(plugins);
								adapter.setData(infos);
							}
						}
					}
				}, false);
		AsyncTaskExecutor.executeOnPool(afterFollowInfoTask, new Long[] { godUser.uid });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the clicked grid's own adapter, so one handler serves the single
		// grid and every pager grid.
		PluginInfo info = ((PluginInfo) parent.getAdapter().getItem(position));
		if (info.appid == -12) {
			listener.success("emoji");
		} else if (info.appid == -11) {
			SelectedImageUtils.startPluginPhone(activity, 9);
		} else if (info.appid == -10) {
			// The camera file is kept so the caller can read it through getmPhotoFile after the
			// camera returns.
			mPhotoFile = SelectedImageUtils.startCamera(activity);
		}  else if (info.appid == PLUGIN_WODI) {
			startWodi();
		} else if (info.appid == PLUGIN_TINDER) {
			TinderFlopActivity.start(activity, godUser.uid);
		} else if (info.appid == PLUGIN_SECRET) {
			activity.startActivity(new Intent(activity,SecretActivity.class));
		} else {
			// Every other appid, unknown ones included, is handed to GetProfileDataTask with the
			// page.
			new GetProfileDataTask(activity, godUser, info.appid, page);
		}

	}

	/**
	 * qunId and qunName are whatever the setters last stored, 0 and null if never set.
	 */
	private void startWodi() {
		Intent intent = new Intent(activity,
				WodiGameRoomListActivity.class);
		intent.putExtra("qid", qunId);
		intent.putExtra("qname", qunName);
		activity.startActivity(intent);
	}

	public File getmPhotoFile() {
		return mPhotoFile;
	}

	@Override
	public void onPageInflated(
			View loadedView, int position) {
		// Position 0 is the first layout. Its local-entry grid gets a fresh adapter over infos,
		// and its game grid shares gameAdapter so later refreshPlugin data reaches it. helloLayout
		// is assigned here, so getHelloLable returns null before this page inflates.
		if (position == 0) {
			MyGridView myGridView = (MyGridView) loadedView
					.findViewById(R.id.myGridView);
			myGridView.setOnItemClickListener(this);

			MyGridView gameGridView = (MyGridView) loadedView
					.findViewById(R.id.gameList);
			gameGridView.setOnItemClickListener(this);

			helloLayout = (LinearLayout) loadedView
					.findViewById(R.id.helloLayout);
			
			if (isHello) {
				helloLayout.setVisibility(View.VISIBLE);
			}else {
				helloLayout.setVisibility(View.GONE);
			}

			ChatStartGameAdapter adapter = new ChatStartGameAdapter(activity);
			myGridView.setAdapter(adapter);
			adapter.setData(infos);
			gameGridView.setAdapter(gameAdapter);

		} else {
			MyGridView moreGridView = (MyGridView) loadedView
					.findViewById(R.id.moreGridView);
			Button button = (Button) loadedView.findViewById(R.id.moreClick);
			// Example: with 9 plugins, eight fit on the two pages and the button opens the full
			// list.
			if (plugins > 8) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored "showtab" value, default 1, selects TabHtmlGameActivity; any
					// other value opens MetGameActivity.
					int showtab = new SharedPreferencesHelper(activity).getInt(
							"showtab", 1);
					if (showtab == 1) {
						Intent intent = new Intent(activity,
								TabHtmlGameActivity.class);
						intent.putExtra("fromPage", page);
						intent.putExtra("huid", godUser.info);
						activity.startActivity(intent);
					} else {
						MetGameActivity.start(activity,
								"游戏", page, godUser.info);
					}

				}
			});

			moreGridView.setOnItemClickListener(this);
			moreGridView.setAdapter(moreGameAdapter);
		}

	}
}
