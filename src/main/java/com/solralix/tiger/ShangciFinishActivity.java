/*
 * Shows the result screen after a game round. createIntent packs a reward list, several texts, a
 * source code and an icon URL into an intent, and onCreate reads them back by the same keys and
 * fills the views. The reward list is shown either as a single recipient row or as a grid, and the
 * from value then picks which of the two containers and the mark image are visible. One button
 * restarts the HTML5 game with the URL carried in the intent and closes this screen; the other
 * forwards the whole incoming intent to the share screen.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.adapter.ShangCiAdapter;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.conch.ShareBeikeActivity;
import com.solralix.tiger.entity.ShangCiData;
import com.solralix.tiger.qiangqin.CircleImageView;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShangciFinishActivity extends RootActivity implements View.OnClickListener {
	
	private TopBar titleBar;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private ArrayList<ShangCiData> shangciData;
	private ShangCiAdapter gridAdapter;
	
	/**
	 * Selects the layout in onCreate: 1 and 2 show the single-recipient row (2 also shows the
	 * mark), and 3 shows the grid. It is -1 when the extra is missing, which leaves the layout's
	 * own visibility in place.
	 */
	private int from;
	private String playerWords;
	private String subtitle;
	private String gameScore;
	/**
	 * Read from the "url" extra, which createIntent does not set. It has a value only when the
	 * intent passed to createIntent already carried it, and playAgain hands it to the game
	 * unchanged.
	 */
	private String gameUrl;
	private String gameIconUrl;
	private String replayMessage;
	
	private Button playAgainButton;
	private Button shareButton;
	
	private ImageView gongMark;
	
	private RelativeLayout haremLayout;
	private ImageView haremIcon;
	private TextView haremName;
	private GridView shangciGrid;
	
	private ImageView gameIcon;
	private TextView gameScoreView;
	private TextView playerWordsView;
	private TextView receiveReplayView;
	CircleImageView avatar;
	
	
	/**
	 * Reuses the caller's intent when one is given, so its existing extras survive and only its
	 * target changes. onCreate depends on this key mapping: content goes under replayMessage, zc
	 * and fc under their own names, and tc under content, which onCreate shows as the score.
	 */
	public static Intent createIntent(Context  context, Intent intent,
			ArrayList<ShangCiData> shangCiDatas, String content, int from, String zc, String fc, String tc, String gameIconUrl) {
		if(intent == null){
			intent = new Intent(context, ShangciFinishActivity.class);
		}else{
			intent.setClass(context, ShangciFinishActivity.class);
		}
		intent.putExtra("shangciData", shangCiDatas);
		intent.putExtra("replayMessage", content);
		intent.putExtra("from", from);
		intent.putExtra("zc", zc);
		intent.putExtra("fc", fc);
		intent.putExtra("content", tc);
		intent.putExtra("gameIconUrl", gameIconUrl);
		return intent;
	}

	@Override
	public void onClick(View v) {
		 	switch (v.getId()) {
			case R.id.btn_share_shangci:
				shareShangCi();
				break;
			case R.id.btn_play_again:
				playAgain();
				break;
			default:
				break;
			}
	}
	
	/**
	 * 再玩一次
	 */
	private void playAgain(){
		// isRestart tells the game screen this is a replay; finish() drops this result screen so
		// that back does not return to it.
		Intent intent = new Intent(ShangciFinishActivity.this, Html5Game.class);
		intent.putExtra("isRestart", true);
		intent.putExtra("url", gameUrl);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 赏赐分享
	 */
	private void shareShangCi(){
		// Copies the intent this screen was started with, so every extra (reward list, texts, icon
		// URL) reaches the share screen unchanged; this screen stays open.
		Intent intent = new Intent(getIntent());
		intent.setClass(ShangciFinishActivity.this, ShareBeikeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangci_finish);
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		
		// These keys must match createIntent. The list is null when the extra is absent, and the
		// size check further down covers that case.
		shangciData = (ArrayList<ShangCiData>) getIntent().getSerializableExtra("shangciData");
		replayMessage = getIntent().getStringExtra("replayMessage");
		from = getIntent().getIntExtra("from", -1);
		playerWords = getIntent().getStringExtra("zc");
		subtitle = getIntent().getStringExtra("fc");
		gameScore = getIntent().getStringExtra("content");
		gameUrl = getIntent().getStringExtra("url");
		gameIconUrl = getIntent().getStringExtra("gameIconUrl");
		
		titleBar = new TopBar(ShangciFinishActivity.this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("完成");
		titleBar.getBackLayout().setOnClickListener(new OpenGameClickListener(this));
		
		avatar = (CircleImageView) findViewById(R.id.player_avatar);
		// The avatar is fetched with loadImage and handed to HeadImageLoadingListener rather than
		// bound to a view, and only when both the logged-in user and its face URL exist.
		if(SolraLixTigerApp.getInstance().adminInfo != null && SolraLixTigerApp.getInstance().adminInfo.getFace() != null){
			this.imageLoader.loadImage(SolraLixTigerApp.getInstance().adminInfo.getFace(), displayOptions, new HeadImageLoadingListener(this));
		}
		gongMark = (ImageView) findViewById(R.id.gongMark);
		haremLayout = (RelativeLayout) findViewById(R.id.shangci_harem_rl);
		haremIcon = (ImageView) findViewById(R.id.icon);
		haremName = (TextView) findViewById(R.id.harem_name);
		shangciGrid = (GridView) findViewById(R.id.shangci_gridview);
		
		gameIcon = (ImageView) findViewById(R.id.game_icon);
		imageLoader.displayImage(gameIconUrl, gameIcon,displayOptions);
		gameScoreView = (TextView) findViewById(R.id.game_score);
		gameScoreView.setText(gameScore);

		receiveReplayView = (TextView) findViewById(R.id.receive_person_should_replay);
		receiveReplayView.setText(subtitle);
		
		playerWordsView = (TextView) findViewById(R.id.player_words);
		playerWordsView.setText(playerWords);
		
		playAgainButton = (Button) findViewById(R.id.btn_play_again);
		playAgainButton.setOnClickListener(this);
		
		shareButton = (Button) findViewById(R.id.btn_share_shangci);
		shareButton.setOnClickListener(this);
		
		// Exactly one entry fills the single row, while two or more feed the grid; an empty or
		// missing list leaves both empty.
		if(shangciData != null && shangciData.size() > 0){
			if(shangciData.size() == 1){
				ShangCiData cdata = shangciData.get(0);
				// An entry with a non-empty name is shown by head and name; otherwise face and
				// nick are used, so an entry with an empty name and a set nick shows the nick.
				if(!TextUtils.isEmpty(cdata.getName())){
					imageLoader.displayImage(cdata.getHead(), haremIcon, displayOptions);
					haremName.setText(cdata.getName());
				}else{
					imageLoader.displayImage(cdata.getFace(), haremIcon, displayOptions);
					haremName.setText(cdata.getNick());
				}
			}else{
				gridAdapter = new ShangCiAdapter(ShangciFinishActivity.this, shangciData, (byte) 0);
				shangciGrid.setAdapter(gridAdapter);
			}
		}
		

		// Visibility is chosen only by from, independent of which container was filled above.
		switch (from) {
		case 1:
			shangciGrid.setVisibility(View.GONE);
			haremLayout.setVisibility(View.VISIBLE);
			gongMark.setVisibility(View.INVISIBLE);
			break;
		case 2:
			shangciGrid.setVisibility(View.GONE);
			haremLayout.setVisibility(View.VISIBLE);
			gongMark.setVisibility(View.VISIBLE);
			break;
		case 3:
			shangciGrid.setVisibility(View.VISIBLE);
			haremLayout.setVisibility(View.GONE);
			gongMark.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
