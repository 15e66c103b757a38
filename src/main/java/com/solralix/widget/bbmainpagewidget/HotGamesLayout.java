/*
 * Inflates layout_hot_games into itself and hands out its grid view and the clickable layout
 * around it through two getters. Whoever owns this view supplies the grid's adapter and the click
 * handling, since nothing here sets either.
 */
package com.solralix.widget.bbmainpagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.solralix.tiger.R;
import com.solralix.widget.MyGridView;

/**
 * 热门推荐游戏列表布局
 * 
 */
public class HotGamesLayout extends RelativeLayout {
	
	private LayoutInflater inflater;

	private MyGridView gridView;
	private RelativeLayout gridClickLayout;

	public HotGamesLayout(Context context) {
		this(context, null);
	}

	public HotGamesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// The root argument attaches the inflated children to this view, and the two lookups below
		// depend on that having happened first.
		inflater.inflate(R.layout.layout_hot_games, this);
		
		gridView = (MyGridView) findViewById(R.id.hotGamesGridView);
		gridClickLayout = (RelativeLayout) findViewById(R.id.hot_games_grid_click);
	}

	public final MyGridView getGridView() {
		return gridView;
	}

	public final RelativeLayout getGridClickLayout() {
		return gridClickLayout;
	}

}
