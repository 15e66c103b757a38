/*
 * Shows an event page whose single pull-to-refresh list switches between SingleGoddessAdapter rows
 * on the right tab and SingleFansAdapter rows on the left tab. The first list loads during
 * onCreate. The second list and its loader are built on the first left-tab tap, which the loaded
 * flag tracks. Tapping a row opens OneGameBeginActivityDetail for that entry, and the title's
 * right button offers to start the event's game.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.SingleFansAdapter;
import com.solralix.tiger.adapter.SingleGoddessAdapter;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.GameSingleBean;
import com.solralix.tiger.task.GameSingleFirstPageRefresher;
import com.solralix.tiger.task.GameSingleNextPageRefresher;
import com.solralix.ui.view.LiveHeadView;
import com.solralix.ui.view.RelativeTitleBar;

import java.util.ArrayList;

public class OneGameSingleActivityDetail extends RootActivity{

	private RelativeLayout titleLayout;
	PullToRefreshListView listView;
	private RelativeTitleBar titleBar;
	Button leftButton;
	Button rightButton;
	private LiveHeadView activityBar;
	private GameSingleNextPageRefresher loader;
	private ArrayList<GameSingleBean> games;
	SingleGoddessAdapter adapter;

	ArrayList<GameSingleBean> secondGames;
	SingleFansAdapter secondAdapter;
	GameSingleFirstPageRefresher secondLoader;
	AttendActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		// The activity extra is required, because the listeners and the head view below
		// dereference it.
		activity=(AttendActivity) getIntent().getSerializableExtra("activity");
		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleBar=new RelativeTitleBar(this, titleLayout);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText("活动");
		titleBar.getRightButton().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setText("开始游戏");
		titleBar.getRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A game URL of "0" ignores the tap. Otherwise a dialog shows the event's game
				// message or a default text, and confirming sets the event id and starts the game.
				if(!activity.getGameurl().equals("0")){
					final GameActivity gameActivity=new GameActivity(activity.getGameurl());
					AlertDialog.Builder builder=new AlertDialog.Builder(OneGameSingleActivityDetail.this);
					builder.setTitle("提示");
					if(activity.getGamemsg()!=null&&activity.getGamemsg().length()>0){
						builder.setMessage(activity.getGamemsg());
					}else{
						builder.setMessage("点击立即开始游戏");
					}
					
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gameActivity.aid=activity.getAid();
							gameActivity.startGame(OneGameSingleActivityDetail.this, activity);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
					
				}
			}
		});

		
		listView=(PullToRefreshListView) findViewById(R.id.gamelist);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		listView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The head view added below is the first header, so position 0 carries no bean.
				if(position==0){
					return ;
				}
				// The row view's tag is the adapter's view holder; the bean comes from the adapter.
				GameSingleBean bean=(GameSingleBean) parent.getAdapter().getItem(position);
				Intent intent=new Intent(OneGameSingleActivityDetail.this, OneGameBeginActivityDetail.class);
				intent.putExtra("activity", activity);
				// OneGameBeginActivityDetail reads the event and the viewer from "aid" and "uid"
				intent.putExtra("aid", activity.getAid());
				intent.putExtra("uid", muid);
				// The tapped row's uid becomes the gameid extra, which the next screen narrows to
				// int as its selected index.
				intent.putExtra("gameid", bean.getUid());
				intent.putExtra("game", Constants.SINGLE);
				startActivity(intent);
			}
		});
		
		activityBar=new LiveHeadView(OneGameSingleActivityDetail.this,activity);
		leftButton=activityBar.getLeftButton();
		rightButton=activityBar.getRightButton();
		rightButton.setText(activity.getRtab());
		leftButton.setText(activity.getLtab());
		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		// The header is added before setAdapter, as older ListView versions require.
		listView.getRefreshableView().addHeaderView(activityBar.getHeadView());
		games=new ArrayList<GameSingleBean>();
		adapter=new SingleGoddessAdapter(this, games);
		loader=new GameSingleNextPageRefresher(this, games, listView, adapter, activity.getAid());
		listView.getRefreshableView().setAdapter(adapter);
		loader.loadGameSingles(0);
		
	}
	/**
	 * loaded stays true until the first left-tab tap builds the second list. After that, left-tab
	 * taps only swap its adapter back in and reload page 0.
	 */
	boolean loaded=true;
	OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v==rightButton){

				rightButton.setBackgroundResource(R.drawable.mygod_title_sns_right_btn);
				leftButton.setBackgroundResource(R.drawable.mygod_title_sns_left_pressed);
				activityBar.getProgressBar().setVisibility(View.GONE);
				
				// The right tab reuses its adapter and loader on every tap and reloads page 0,
				// rather than building new ones.
				listView.getRefreshableView().setAdapter(adapter);
				loader.loadGameSingles(0);

			}
			if(v==leftButton){

				leftButton.setBackgroundResource(R.drawable.mygod_title_sns_right_btn);
				rightButton.setBackgroundResource(R.drawable.mygod_title_sns_left_pressed);
				if(loaded){
					// initSecondList already requests page 0, so on the first tap only the new
					// adapter is attached.
					initSecondList();
					listView.getRefreshableView().setAdapter(secondAdapter);
					loaded=false;
				}else{
					listView.getRefreshableView().setAdapter(secondAdapter);
					secondLoader.loadGameSingles(0);
				}
			}
		}
	};
	/**
	 * Creates the second list's data, adapter and loader over the shared list view and starts
	 * loading its first page.
	 */
	void initSecondList(){
		secondGames=new ArrayList<GameSingleBean>();
		secondAdapter=new SingleFansAdapter(this, secondGames);
		secondLoader=new GameSingleFirstPageRefresher(this, secondGames, listView, secondAdapter, activity.getAid());
		secondLoader.loadGameSingles(0);
	}

}
