/*
 * Shows one rank group in a pull-to-refresh list. A header view holds two buttons that switch the
 * list between a left ranking and a right ranking. RankPageController does the loading for both
 * sides. When the activity is destroyed, each side's current list is serialized to a private file
 * keyed by side and app id. Tapping a row whose model is 1 opens a chat.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.homekey.ChatNavigator;
import com.solralix.tiger.entity.RankEntity;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.RankPageController;
import com.solralix.ui.view.GameHeadView;
import com.solralix.ui.view.RelativeTitleBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class TempRankActivity extends Activity implements AdapterView.OnItemClickListener{
	
	
	private RelativeLayout container;
	private RelativeTitleBar titleBar;
	private PullToRefreshListView listView;
	/**
	 * A single listener instance is shared by both header buttons.
	 */
	View.OnClickListener rankClickListener=new RankTabClickListener(this);
	Button leftButton;
	Button rightButton;
	private GameHeadView headerView;

	RankGroup rankGroup;

	RankPageController rankController;

	/**
	 * Writes nothing for a null or empty list, so any earlier file under the same key is kept.
	 * Otherwise the file's contents are replaced with the Gson JSON of the list. I/O errors are
	 * printed rather than thrown, and the stream is closed in finally whether or not the write
	 * succeeded.
	 */
	private void saveRankList(List<RankEntity> entities, String key) {
		if (entities != null && !entities.isEmpty()) {
			Type token = new RankListTypeToken(this).getType();
			String json = new Gson().toJson(entities, token);
			byte[] buffer = json.getBytes();
			FileOutputStream outputStream = null;
			try {
				outputStream = openFileOutput(key, Context.MODE_PRIVATE);
				outputStream.write(buffer);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggame_list);
		
		// The rankgroup extra is required: its name and button labels are read straight away.
		rankGroup=(RankGroup) getIntent().getSerializableExtra("rankgroup");

		container=(RelativeLayout) findViewById(R.id.title_layout);
		titleBar=new RelativeTitleBar(this, container);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(rankGroup.getName());

		// The right title button is shown only for a non-empty hname. Its click listener is
		// attached either way.
		if (rankGroup.getHname()!=null&&!rankGroup.getHname().equals("")) {
			titleBar.getRightButton().setVisibility(View.VISIBLE);
			titleBar.getRightButton().setText(rankGroup.getHname());
		}else {
			titleBar.getRightButton().setVisibility(View.GONE);
		}
		
		
		titleBar.getRightButton().setOnClickListener(new PastRankClickListener(this));

		
		
		listView=(PullToRefreshListView) findViewById(R.id.gamelist);
		listView.getRefreshableView().setDivider(this.getResources().getDrawable(R.drawable.bg_v3_line));
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		// Only pulling up from the bottom of the list is enabled.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		headerView = new GameHeadView(this, rankGroup);
		leftButton=headerView.getLeftButton();
		rightButton=headerView.getRightButton();
		rightButton.setText(rankGroup.getBtn2());
		leftButton.setText(rankGroup.getBtn1());
		
		

		rightButton.setOnClickListener(rankClickListener);
		leftButton.setOnClickListener(rankClickListener);
		listView.getRefreshableView().addHeaderView(headerView.getHeadView());
		rankController = new RankPageController(this, listView, rankGroup);
		rankController.setProgressBar(headerView.getProgressBar());
		// The left ranking is the side selected when the screen opens.
		rankController.setLeftSelected(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved after super.onDestroy on the main thread. For app id 42, the two lists go to files
		// named left42 and right42.
		List<RankEntity> cleft = rankController.getLeftAdapter().getRankList();
		saveRankList(cleft, "left" + rankGroup.getAppid());
		List<RankEntity> cright = rankController.getRightAdapter().getRankList();
		saveRankList(cright, "right" + rankGroup.getAppid());
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because a header view was added, position 0 belongs to the header. The wrapping adapter
		// returns null for it, so the null check also covers header taps.
		RankEntity entity = (RankEntity) parent.getAdapter().getItem(position);
		if (entity != null && entity.getModel() == 1) {
			ChatNavigator.navigate(this, entity.getTo(), entity.getUid());
		}
	}

}
