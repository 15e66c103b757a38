/*
 * Runnable that applies a parsed TheGodPage to the profile screen, one section at a time: the
 * private album button, the trends timeline, the game layout, the joined topics list, the
 * quninfo/inquns group block, the last-activity strip, the plugin grid and the met list. Each
 * section reads its own page fields and shows or hides its views. Several sections also write
 * shared activity state such as topicAdapter, gongList and adapter data. Because it touches views
 * directly, it has to run on the UI thread. It also saves page.apps plugins to the local database,
 * which the plugin lookups read.
 */
package com.solralix.tiger;

import android.graphics.Color;
import android.view.View;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.adapter.MainTopicAdapter;
import com.solralix.tiger.adapter.PluginAdapter;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.AppInfo;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.TheGodPage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

final class GodPageUiUpdater implements Runnable {
	
	final TheGodMainActivity activity;
	
	final TheGodPage page;

	GodPageUiUpdater(TheGodMainActivity activity, TheGodPage page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void run() {
		if (page.privateAlbumOn == 1) {
			activity.privateAlbumButton.setVisibility(View.VISIBLE);
		} else {
			activity.privateAlbumButton.setVisibility(View.GONE);
		}

		// The button text always gets ttotal appended, even when the trends branch below hides the
		// button.
		activity.trendsButton.setText("查看更多动态" + page.ttotal);

		// With no trends, the timeline label still appears when either last-game or last-group
		// info exists, and it shows the plain self or other title without a count.
		if (page.trends == null || page.trends.isEmpty()) {
			if (page.lastquninfo == null && page.lastgameinfo == null) {
				activity.timelineLabel.setVisibility(View.GONE);
			} else {
				activity.timelineLabel.setVisibility(View.VISIBLE);
				// godUid == selfUid picks the own-profile title; the trends strip further down
				// compares godUid against the app's getMuid() instead.
				if (activity.godUid == activity.selfUid) {
					activity.timelineLabel.setText("我的动态");
				} else {
					activity.timelineLabel.setText("TA的动态");
				}
			}
		} else {
			activity.timelineLabel.setVisibility(View.VISIBLE);
			activity.trendsAdapter.setTrends(page.trends);
			// The more-trends button appears only above 3: ttotal 3 hides it, while ttotal 4 shows
			// it.
			if (page.ttotal <= 3) {
				activity.trendsButton.setVisibility(View.GONE);
			} else {
				activity.trendsButton.setVisibility(View.VISIBLE);
			}
			if (activity.godUid == activity.selfUid) {
				activity.timelineLabel.setText("我的动态" + "(" + page.ttotal + ")");
			} else {
				activity.timelineLabel.setText("TA的动态" + "(" + page.ttotal + ")");
			}
		}

		if (page.join == 1) {
			activity.gameLayout.setVisibility(View.VISIBLE);
		} else {
			activity.gameLayout.setVisibility(View.GONE);
		}

		if (page.joinbw == null || page.joinbw.isEmpty()) {
			activity.beiwoLabel.setVisibility(View.GONE);
			activity.beiwoListView.setVisibility(View.GONE);
			activity.beiwoButton.setVisibility(View.GONE);
			activity.beiwoLayout.setVisibility(View.GONE);
		} else {
			activity.beiwoLabel.setVisibility(View.VISIBLE);
			activity.beiwoListView.setVisibility(View.VISIBLE);
			activity.beiwoButton.setVisibility(View.VISIBLE);
			activity.beiwoLayout.setVisibility(View.VISIBLE);
			// A new MainTopicAdapter is built on every run and assigned to the activity before
			// updateBeiwoButton and pickCreatingTopic run; it is set on the list last.
			activity.topicAdapter = new MainTopicAdapter(activity,
					page.joinbw);
			activity.updateBeiwoButton(page.joinbwnum);
			MainTopic selected = activity.pickCreatingTopic(page.joinbw);
			activity.setTopicView(selected);
			activity.beiwoListView.setAdapter(activity.topicAdapter);
		}

		if (page.quninfo != null) {
			activity.haremLabel.setVisibility(View.VISIBLE);
			activity.gongItemLayout.setVisibility(View.VISIBLE);
			// Only identity 1 changes the icon and the name color; other identities leave both as
			// they were.
			if(page.quninfo.identity == 1) {
				activity.gongzhuIcon.setVisibility(View.VISIBLE);
				activity.gongNameView.setTextColor(Color.rgb(0xfd, 0x42, 0x4d));
			}
			if(page.quninfo.exp > 0) {
				// The weekly contribution is capped for display: exp 12000 shows 9999 and exp 250
				// shows 250, while exp 0 or below hides the view.
				activity.weeklyContributionView.setText("周贡献\n\r" + (page.quninfo.exp>9999?9999:page.quninfo.exp));
				activity.weeklyContributionView.setVisibility(View.VISIBLE);
			} else {
				activity.weeklyContributionView.setVisibility(View.GONE);
			}
			final ChatGroupBean quninfo = page.quninfo;

			ImageLoader.getInstance().displayImage(quninfo.getHead(),
					activity.avatarView, DisplayOptionsFactory.create(
							R.drawable.zipai_default_head, 2));

			activity.gongzhuView.setText("宫主:" + quninfo.getNick());
			activity.gongNameView.setText(quninfo.getName() + "("
					+ quninfo.getMnum() + "/" + quninfo.getTop() + ")");
			activity.myLayout.setVisibility(View.VISIBLE);
			// The listener captures this run's quninfo, so each run installs a new listener bound
			// to its own group.
			activity.myLayout.setOnClickListener(new QunInfoClickListener(this, quninfo));
			activity.gongAdapter.notifyDataSetChanged();
		} else {
			activity.gongItemLayout.setVisibility(View.GONE);
			activity.haremLabel.setVisibility(View.GONE);
		}

		// myLayout and haremLabel are hidden here only when inquns is empty and quninfo is null as
		// well, because the quninfo branch above may have shown them.
		if (page.inquns == null || page.inquns.isEmpty()) {
			activity.haremMoreButton.setVisibility(View.GONE);
			if (page.quninfo == null) {
				activity.myLayout.setVisibility(View.GONE);
				activity.haremLabel.setVisibility(View.GONE);
			}
		} else {
			// The list is cleared and refilled in place rather than replaced, and gongAdapter is
			// notified afterwards.
			activity.gongList.clear();
			activity.gongList.addAll(page.inquns);
			activity.myLayout.setVisibility(View.VISIBLE);
			activity.gongAdapter.notifyDataSetChanged();

			// The more button depends on quntotal, not on the list size: quntotal 4 shows it,
			// while 3 hides it.
			if (page.quntotal > 3) {
				activity.haremMoreButton.setVisibility(View.VISIBLE);
			} else {
				activity.haremMoreButton.setVisibility(View.GONE);
			}
			activity.haremLabel.setVisibility(View.VISIBLE);
		}

		if (page.lastgameinfo == null && page.lastquninfo == null) {
			activity.trendsLayout.setVisibility(View.GONE);
		} else {
			activity.trendsLayout.setVisibility(View.VISIBLE);
			activity.trendsLayout.setLastInfo(page.lastgameinfo,
					page.lastquninfo, page.tuser);
			// On the own profile the strip switches to self mode; otherwise, tapping it opens
			// tuser's profile through OwnerProfileClickListener.
			if (activity.godUid == SolraLixTigerApp
					.getInstance().getMuid()) {
				activity.trendsLayout.setSelfMode();
			} else {
				activity.trendsLayout.getClickableView().setOnClickListener(new OwnerProfileClickListener(this));
			}
		}

		if (page.appInfo != null && !page.appInfo.isEmpty()) {

			ArrayList<PluginInfo> pis = new ArrayList<PluginInfo>();

			// Only app ids that have a plugin in the local database are kept, and ids with no
			// stored plugin are dropped.
			for(AppInfo ai : page.appInfo) {
				PluginInfo pluginInfo = LocalDbManager.getInstance().loadPlugin(ai.id);
				if(pluginInfo != null) {
					pis.add(pluginInfo);
				}
			}

			// More than 7 found plugins are passed through addMorePlugin: 8 plugins go through it,
			// while 7 are used as they are.
			ArrayList<PluginInfo> plugins = pis.size() > 7 ? TheGodMainActivity
					.addMorePlugin(pis) : pis;
					activity.gameAdapter.setPlugins(plugins);
		}

		// Plugins from page.apps are saved after the appInfo and before the meet lookups, so in
		// this run the appInfo lookups see only what was stored earlier.
		if(page.apps != null && !page.apps.isEmpty()) {
			for(PluginInfo pi: page.apps) {
				LocalDbManager.getInstance().savePlugin(pi);
			}
		}

		if (page.meet != null && !page.meet.isEmpty()) {
			// The layout is shown when entries exist, and the list's adapter is set.
			activity.metLayout.setVisibility(View.VISIBLE);
			ArrayList<PluginInfo> pis = new ArrayList<PluginInfo>();
			for(AppInfo ai: page.meet) {
				PluginInfo pluginInfo = LocalDbManager.getInstance().loadPlugin(ai.id);
				if(pluginInfo != null) {
					pis.add(pluginInfo);
				}
			}
			// A fresh PluginAdapter is set on every run that has met entries; when meet is empty,
			// the met layout keeps whatever state it had.
			PluginAdapter adapter = new PluginAdapter(activity, pis);
			activity.metListView.setAdapter(adapter);
		}
	}

}
