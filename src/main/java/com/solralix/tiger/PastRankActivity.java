/*
 * Lists past rankings for the RankGroup passed under the "rankgroup" extra and hands list loading
 * to RankListController. On exit it writes the controller's past ranks to a private file as JSON.
 * Tapping an entry opens UserRankListActivity for that entry's name and URL.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.entity.PastRankBean;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.RankListController;
import com.solralix.ui.view.RelativeTitleBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class PastRankActivity extends Activity implements AdapterView.OnItemClickListener{
	private RelativeLayout titleLayout;
	private RelativeTitleBar titleBar;
	private PullToRefreshListView listView;
	RankListController rankAdapter;
	private RankGroup rankGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggame_list);
		
		// The extra is required: rankGroup is dereferenced just below and again in onDestroy.
		this.rankGroup = (RankGroup) this.getIntent().getSerializableExtra("rankgroup");
		
		titleLayout = (RelativeLayout) super.findViewById(R.id.title_layout);
		titleBar = new RelativeTitleBar(this, titleLayout);
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(rankGroup.getHname());
		titleBar.getRightButton().setVisibility(View.GONE);
		listView = (PullToRefreshListView) super.findViewById(R.id.gamelist);
		listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		listView.getRefreshableView().setOnItemClickListener(this);
		rankAdapter = new RankListController(this, listView, rankGroup);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		List<PastRankBean> pasts = rankAdapter.getPastRanks();
		// There is one file per app id; for example, appid 7 gives "past7". MODE_PRIVATE replaces
		// the previous contents.
		String fileName = "past"+rankGroup.getAppid();
		// A null or empty list writes nothing, so an earlier file for this app id stays unchanged.
		if (pasts != null && !pasts.isEmpty()) {
			PastRankTypeToken token = new PastRankTypeToken(this);
			// The Type from PastRankTypeToken tells Gson the list's element type; getBytes uses
			// the platform default charset.
			Type t = token.getType();
			String pastStr = new Gson().toJson(pasts, t);
			byte[] b = pastStr.getBytes();
			FileOutputStream fos = null;
			// Open and write errors are only logged; the finally block still closes the stream
			// when it was opened.
			try {
				fos = this.openFileOutput(fileName, MODE_PRIVATE);
				fos.write(b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, UserRankListActivity.class);
		PastRankBean bean = (PastRankBean) parent.getAdapter().getItem(position);
		// A fresh RankGroup carries only the tapped entry's name and URL to the next screen.
		RankGroup rankGroup = new RankGroup();
		rankGroup.setName(bean.getName());
		rankGroup.setUrl(bean.getUrl());
		intent.putExtra("rankgroup", rankGroup);
		startActivity(intent);
	}
}
