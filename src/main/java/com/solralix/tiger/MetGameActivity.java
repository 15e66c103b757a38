/*
 * Hosts one fragment in R.id.details, chosen by the int extra toType, under a TopBar whose title
 * comes from the title extra. Type 1 shows the 回帖 right text; types 3 and 5 get
 * NotifyListFragment, type 4 gets CommentListFragment, and type 9 or any other value gets
 * HtmlGameFragment built from the fromPage and huid extras.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solralix.tiger.fragments.CommentListFragment;
import com.solralix.tiger.fragments.HtmlGameFragment;
import com.solralix.tiger.fragments.NotifyListFragment;
import com.solralix.ui.view.TopBar;

public class MetGameActivity extends RootActivity {
	
	private TopBar titleBar;
	
	/**
	 * Always sends toType 9, so this path opens HtmlGameFragment with the given page tag and huid.
	 */
	public static void start(Activity from, String title, int fromPageTag, long huid){
		Intent intent = new Intent(from, MetGameActivity.class);
		intent.putExtra("toType", 9);
		intent.putExtra("title", title);
		intent.putExtra("fromPage", fromPageTag);
		intent.putExtra("huid", huid);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.met_game_activity);
		
		// Missing extras read as 0, which falls to the default case and builds HtmlGameFragment
		// with fromPage 0 and huid 0.
		int toType = getIntent().getIntExtra("toType", 0);
		
		String title = getIntent().getStringExtra("title");
		
		int fromPageTag = getIntent().getIntExtra("fromPage", 0);
		
		long huid = getIntent().getLongExtra("huid", 0);
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getRightText().setText("回帖");
		titleBar.getTitleText().setText(title);
		
		// Only toType 1 leaves the right text visible.
		if(toType == 1)
			titleBar.getRightText().setVisibility(View.VISIBLE);
		else 
			titleBar.getRightText().setVisibility(View.GONE);
		 
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (toType) {
		case 3:
			ft.add(R.id.details, NotifyListFragment.newInstance(toType));
			break;

		case 4:
			ft.add(R.id.details, new CommentListFragment());
			break;

		case 5:
			ft.add(R.id.details, NotifyListFragment.newInstance(toType));
			break;
			
		case 9:
			ft.add(R.id.details, HtmlGameFragment.newInstance(fromPageTag, huid));
			break;

		// Any value not listed gets the same fragment as case 9.
		default:
			ft.add(R.id.details, HtmlGameFragment.newInstance(fromPageTag, huid));
			break;
		}
		ft.commit();
		
	}
}
