/*
 * Shows a pull-to-refresh ranking list of GameSingleBean rows for the event id and host user id
 * taken from the intent. GameSingleController gets the list view, the adapter, the shared fans
 * list, the host uid and the inflated header view. It then loads page 0 into fans, which the
 * adapter displays.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.GameFansRankAdapter;
import com.solralix.tiger.entity.GameSingleBean;
import com.solralix.tiger.task.GameSingleController;
import com.solralix.ui.view.RelativeTitleBar;

import java.util.ArrayList;

public class OneGameFansActivityDetail extends RootActivity{

	private RelativeLayout titleLayout;
	private RelativeTitleBar titleBar;
	private PullToRefreshListView listView;
	private View headerView;
	private ArrayList<GameSingleBean> fans;
	private GameFansRankAdapter adapter;
	private GameSingleController loader;
	private long aid;
	private long huid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);

		aid=getIntent().getLongExtra("aid", 0);
		// Both ids default to 0 when the extra is missing and are passed on unchanged.
		huid=getIntent().getLongExtra("huid", 0);

		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleBar=new RelativeTitleBar(this, titleLayout);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText("贝丝排名");
		titleBar.getRightButton().setVisibility(View.GONE);
		headerView=LayoutInflater.from(this).inflate(R.layout.custom_progressdialog, null);
		listView=(PullToRefreshListView) findViewById(R.id.gamelist);
		// The header is added before setAdapter, as older ListView versions require.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		fans=new ArrayList<GameSingleBean>();
		adapter=new GameFansRankAdapter(this, fans);
		listView.getRefreshableView().setAdapter(adapter);
		loader=new GameSingleController(this, fans, listView, adapter, aid);
		loader.setHeaderView(headerView);
		loader.setHostUid(huid);
		loader.loadPage(0);

	}
}
