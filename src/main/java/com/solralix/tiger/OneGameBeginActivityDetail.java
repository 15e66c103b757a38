/*
 * Opens a pull-to-refresh list of GameBeginBean rows for the event id and user id passed in the
 * intent, with the gameid extra used as the adapter's selected index. A GameListRefresher gets the
 * list view, the adapter, the shared games list and the inflated header view, then loads page 0
 * into games, which the adapter displays.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.GoddessSelectAdapter;
import com.solralix.tiger.entity.GameBeginBean;
import com.solralix.tiger.task.GameListRefresher;
import com.solralix.ui.view.RelativeTitleBar;

import java.util.ArrayList;

public class OneGameBeginActivityDetail extends RootActivity{

	private RelativeLayout titleLayout;
	private RelativeTitleBar titleBar;
	private PullToRefreshListView listView;
	private View headerView;
	private ArrayList<GameBeginBean> games;
	private GoddessSelectAdapter adapter;
	private GameListRefresher loader;
	private long aid;
	private long uid;
	private long gameId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);

		aid=getIntent().getLongExtra("aid", 0);
		uid=getIntent().getLongExtra("uid", 0);
		// gameid defaults to -1 when absent and is narrowed to int for setSelectedIndex below.
		gameId=getIntent().getLongExtra("gameid", -1);
		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleBar=new RelativeTitleBar(this, titleLayout);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText("选择女神");
		titleBar.getRightButton().setVisibility(View.GONE);
		headerView=LayoutInflater.from(this).inflate(R.layout.custom_progressdialog, null);
		listView=(PullToRefreshListView) findViewById(R.id.gamelist);
		// The header is added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		games=new ArrayList<GameBeginBean>();
		adapter=new GoddessSelectAdapter(this, games);
		adapter.setSelectedIndex((int) gameId);
		loader=new GameListRefresher(this, games, listView, adapter, aid);
		loader.setHeaderView(headerView);
		listView.getRefreshableView().setAdapter(adapter);
		loader.setUserId(uid);
		// Page 0 is requested only after the adapter is attached and the user id is set on the
		// loader.
		loader.loadPage(0);
	}
}
