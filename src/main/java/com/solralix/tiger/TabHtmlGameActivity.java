/*
 * Shows HTML games in four tabs: three lists built from the same HtmlGameFragment, told apart by
 * tabType 0, 1 and 2, and one search tab. It reuses the beiwo tab layout, and every tab starts
 * from the intent's extras.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.solralix.tiger.fragments.HtmlGameFragment;
import com.solralix.tiger.fragments.HtmlSearchGameFragment;
import com.solralix.ui.view.TopBar;

public class TabHtmlGameActivity extends RootActivity {

	private FragmentManager fragmentManager;
	private FragmentTabHost tabHost;
	private TopBar titleBar;
	
	

	private TabHost.TabSpec createTab(String indicator, int imageId) {
		View tabIndicator = View.inflate(this, R.layout.tab_html_game_indicator, null);

		ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.tabIcon);
		tabIcon.setBackgroundResource(imageId);
		return tabHost.newTabSpec(indicator).setIndicator(tabIndicator);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwo);
		
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("游戏");
		
		fragmentManager = getSupportFragmentManager();
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, fragmentManager, R.id.realtabcontent);

		Bundle args = getIntent().getExtras();
		// Each list tab gets its own copy of the launch extras, so writing tabType into one copy
		// leaves the others unchanged. The search tab receives the original extras, which have no
		// tabType.
		Bundle newArgs = new Bundle(args);
		newArgs.putInt("tabType", 0);
		tabHost.addTab(createTab("html_rec", R.drawable.tab_game_rec_click), HtmlGameFragment.class, newArgs);
        newArgs = new Bundle(args);
		newArgs.putInt("tabType", 1);
		tabHost.addTab(createTab("html_new", R.drawable.tab_game_new_click), HtmlGameFragment.class, newArgs);
        newArgs = new Bundle(args);
		newArgs.putInt("tabType", 2);
		tabHost.addTab(createTab("html_rank", R.drawable.tab_game_rank_click), HtmlGameFragment.class, newArgs);
		tabHost.addTab(createTab("html_search", R.drawable.tab_game_search_click), HtmlSearchGameFragment.class, args);
	}

}
