/*
 * Shows an event page with two tabs that share one pull-to-refresh list. The right tab shows score
 * rows loaded by GameMultiController, and the left tab shows rank rows loaded by
 * GameMultiProgressController. Both lists load page 0 during onCreate. Tapping a tab swaps the
 * list's adapter, restyles both buttons, sets the head view's progress bar and reloads page 0. The
 * title's right text opens a confirmation dialog that starts the event's game.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.MultiplayerRankAdapter;
import com.solralix.tiger.adapter.MultiplayerScoreAdapter;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.GameMultiBean;
import com.solralix.tiger.task.GameMultiController;
import com.solralix.tiger.task.GameMultiProgressController;
import com.solralix.ui.view.LiveHeadView;
import com.solralix.ui.view.TopBar;

import java.util.ArrayList;

public class OneGameMultiActivityDetail extends RootActivity{

	private TopBar titleBar;
	PullToRefreshListView listView;
	Button leftButton;
	Button rightButton;
	private LiveHeadView activityBar;
	private GameMultiController loader;
	private ArrayList<GameMultiBean> items;
	MultiplayerScoreAdapter adapter;

	MultiplayerRankAdapter secondAdapter;
	GameMultiProgressController secondLoader;
	private ArrayList<GameMultiBean> secondItems;
	AttendActivity activity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		// The activity extra is required; the title listener, the head view and both loaders
		// dereference it.
		activity=(AttendActivity) getIntent().getSerializableExtra("activity");
		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("活动");
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("开始游戏");
		titleBar.getRightText().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A game URL equal to "0" makes the tap do nothing. Otherwise the dialog shows the
				// event's game message, or a default text when that message is null or empty.
				if(!activity.getGameurl().equals("0")){
					final GameActivity gameActivity=new GameActivity(activity.getGameurl());
					AlertDialog.Builder builder=new AlertDialog.Builder(OneGameMultiActivityDetail.this);
					builder.setTitle("提示");
					if(activity.getGamemsg()!=null&&activity.getGamemsg().length()>0){
						builder.setMessage(activity.getGamemsg());
					}else{
						builder.setMessage("点击立即开始游戏");
					}

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The event id is assigned only when the user confirms, just before
							// startGame runs.
							gameActivity.aid=activity.getAid();
							gameActivity.startGame(OneGameMultiActivityDetail.this, activity);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();

				}
			}
		});
		
		listView=(PullToRefreshListView) findViewById(R.id.gamelist);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		
		activityBar=new LiveHeadView(this,activity);
		leftButton=activityBar.getLeftButton();
		rightButton=activityBar.getRightButton();
		rightButton.setText(activity.getRtab());
		leftButton.setText(activity.getLtab());
		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		// The head view becomes the first header, added before any setAdapter call, as older
		// ListView versions require.
		listView.getRefreshableView().addHeaderView(activityBar.getHeadView());
		items=new ArrayList<GameMultiBean>();
		adapter=new MultiplayerScoreAdapter(this, items);
		loader=new GameMultiController(this, items, listView, adapter, activity.getAid());
		listView.getRefreshableView().setAdapter(adapter);
		activityBar.getProgressBar().setVisibility(View.VISIBLE);
		loader.loadPage(0);
		initSecondList();
	}
OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// On each tap the right tab builds a new score adapter and controller over the same
			// items list, then requests the first page again.
			if(v==rightButton){

				rightButton.setBackgroundResource(R.drawable.mygod_title_sns_right_btn);
				leftButton.setBackgroundResource(R.drawable.mygod_title_sns_left_pressed);
				activityBar.getProgressBar().setVisibility(View.GONE);
				adapter=new MultiplayerScoreAdapter(OneGameMultiActivityDetail.this, items);
				loader=new GameMultiController(OneGameMultiActivityDetail.this, items, listView, adapter, activity.getAid());
				listView.getRefreshableView().setAdapter(adapter);
				loader.loadPage(0);

			}
			if(v==leftButton){

				leftButton.setBackgroundResource(R.drawable.mygod_title_sns_right_btn);
				rightButton.setBackgroundResource(R.drawable.mygod_title_sns_left_pressed);
				activityBar.getProgressBar().setVisibility(View.VISIBLE);
				// The left tab reuses the rank adapter and loader built by initSecondList and
				// reloads their first page.
				listView.getRefreshableView().setAdapter(secondAdapter);
				secondLoader.loadPage(0);

			}
		}
	};
	/**
	 * Builds and starts the rank list right after the score list, so both load at once while only
	 * the score adapter is shown. The head view's progress bar is handed to this loader.
	 */
	final void initSecondList(){
		secondItems=new ArrayList<GameMultiBean>();
		secondAdapter=new MultiplayerRankAdapter(this, secondItems);
		secondLoader=new GameMultiProgressController(this, secondItems, listView, secondAdapter, activity.getAid());
		secondLoader.setProgressBar(activityBar.getProgressBar());
		activityBar.getProgressBar().setVisibility(View.VISIBLE);
		secondLoader.loadPage(0);
	}
}
