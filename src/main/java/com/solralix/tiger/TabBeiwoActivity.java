/*
 * Hosts three fragment tabs: a curated list, the user's own nest, and the user's topics, under a
 * title bar with a reply action and a numeric badge. A local broadcast receiver listens for two
 * topic actions while the activity exists. Results that come back with code 8 refresh the nest tab
 * when that tab is showing.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.solralix.tiger.fragments.MainBeiwoListFragment;
import com.solralix.tiger.fragments.MyNestFragment;
import com.solralix.tiger.fragments.MyPostTopicsFragment;
import com.solralix.ui.view.TopBar;

public class TabBeiwoActivity extends RootActivity {

	private FragmentManager fragmentManager;
	private FragmentTabHost tabHost;
	TopBar titleBar;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Both calls reach the same
	 * LocalBroadcastManager, because that manager is a per-process singleton even though it is
	 * fetched with different contexts.
	 */
	private BroadcastReceiver tabReceiver=new TopicBadgeReceiver(this);
	

	/**
	 * The indicator string doubles as the tab tag, which onActivityResult later uses to find the
	 * showing fragment. Only the choice tab hides its left divider.
	 */
	private TabHost.TabSpec createTab(String indicator, String lable) {
		View tabIndicator = View.inflate(this, R.layout.tab_beiwo_indicator, null);
		View diver=tabIndicator.findViewById(R.id.left);
		
		if (indicator.equals("choice")) {
			diver.setVisibility(View.GONE);
		}else {
			diver.setVisibility(View.VISIBLE);
		}

		TextView labelText = (TextView) tabIndicator.findViewById(R.id.lable);
		labelText.setText(lable);
		return tabHost.newTabSpec(indicator).setIndicator(tabIndicator);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 is handled. The nest list is reloaded only if the current tab's
		// fragment is a MyNestFragment and the result carries success set to true.
		if (resultCode==8) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment!= null&&fragment instanceof MyNestFragment) {
				if (data != null && data.getBooleanExtra("success", false)) {
					MyNestFragment nestFragment = ((MyNestFragment) fragment);
					nestFragment.refreshList();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwo);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.solralix.tiger.num.topic.action");
		filter.addAction("com.solralix.tiger.zero.topic.action");

		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(tabReceiver, filter);
		
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("贝窝");
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("回帖");
		titleBar.getRightText().setOnClickListener(new HuitieClickListener(this));
		
		fragmentManager = getSupportFragmentManager();
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		
		tabHost.setup(this, fragmentManager, R.id.realtabcontent);
		
		// One empty Bundle is passed to all three tabs.
		Bundle args = new Bundle();
		
		tabHost.addTab(createTab("choice", "贝窝精选"), MainBeiwoListFragment.class, args);
		tabHost.addTab(createTab("mine", "我的贝窝"), MyNestFragment.class, args);
		tabHost.addTab(createTab("topic", "我的话题"), MyPostTopicsFragment.class, args);
		
		// A positive count shows the title bar badge with that number. Zero or a missing extra
		// hides it.
		int num = getIntent().getIntExtra("num", 0);
		if (num > 0) {
			titleBar.getNumText().setVisibility(View.VISIBLE);
			titleBar.getNumText().setText(String.valueOf(num));
		} else {
			titleBar.getNumText().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
	}

}
