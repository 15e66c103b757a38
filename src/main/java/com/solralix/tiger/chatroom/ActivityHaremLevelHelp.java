/*
 * Shows the harem level rules in a list. onCreate reads the qid extra, builds the top bar and the
 * list with its adapter, then starts a LevelLoadTask on a pool. The task shows a loading popup,
 * fetches the level rules for that qid and the current user in the background, and on the main
 * thread gives the adapter the selected level, a VIP flag and one flat list of rows. onDestroy
 * passes the task to AsyncUtils.cancelTasks.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.HaremLevelAdapter;
import com.solralix.tiger.chatroom.entity.HaremLevelList;
import com.solralix.tiger.chatroom.entity.UserType;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.view.TopBar;
import com.solralix.tiger.api.ApiClient2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHaremLevelHelp extends RootActivity {
	protected TopBar topBar;
	private BeikeDialog loadingDialog;
	private ListView levelListView;
	private HaremLevelAdapter levelAdapter;

	/**
	 * Harem id from the "qid" extra. It stays 0 when there is no intent, and getLongExtra also
	 * gives 0 when the extra is absent.
	 */
	private long qid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_user_grade);

		Intent intent = getIntent();
		if (intent != null) {
			qid = intent.getLongExtra("qid", 0);
		}
		
		topBar = new TopBar(this);
		topBar.getBackLayout().setVisibility(View.VISIBLE);
		topBar.getRightText().setVisibility(View.GONE);
		topBar.getTitleText().setText("后宫等级");

		levelListView = (ListView) findViewById(R.id.listview);
		levelListView.setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		levelAdapter = new HaremLevelAdapter(this);
		levelListView.setAdapter(levelAdapter);

		// Kept in a field so onDestroy can hand it to AsyncUtils.cancelTasks.
		loadTask = new LevelLoadTask();
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	private LevelLoadTask loadTask;

	private final class LevelLoadTask extends AsyncTask<Void, Integer, HaremLevelList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created lazily on the first run, and later runs reuse the same popup.
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessagePopup(ActivityHaremLevelHelp.this, "请稍等...");
			}
			loadingDialog.show();
		}

		@Override
		protected HaremLevelList doInBackground(Void... params) {
			Map<String, String> urlParams = new HashMap<String, String>();
			String url = ApiUrls.GET_LEVEL_RULE;
			// Both ids are sent as decimal strings built by concatenation, so qid 42 becomes "42".
			urlParams.put("qid", qid + "");
			urlParams.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
			// The parsed wrapper carries the list in attachment. A null wrapper or attachment
			// returns null, which onPostExecute treats as nothing to show.
			BeibeiBase bb = HaremLevelList.getHaremLevelList(ApiClient2.loadStringCached(ApiClient2.appendParams(urlParams, url), true, false));
			if (bb != null && bb.attachment != null) {
				return ((HaremLevelList)bb.attachment);
			}
			return null;
		}

		@Override
		protected void onPostExecute(HaremLevelList levelList) {
			super.onPostExecute(levelList);
			// Dismissed before the null check, so a failed load does not leave the popup open.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (levelList != null) {
				levelAdapter.setSelectedLevel(levelList.islevel);
				
				// Rows are flattened in a fixed order: a "普通会员" header row, the ordinary levels, a
				// "VIP会员" header row, then the VIP rules. For example, 3 levels and 2 VIP rules
				// give 7 rows, with headers at positions 0 and 4.
				List<UserType> types = new ArrayList<UserType>();
				UserType type = new UserType();
				type.setType("普通会员");
				types.add(type );
				types.addAll(levelList.getLevel());
				UserType vipType = new UserType();
				vipType.setType("VIP会员");
				types.add(vipType );
				types.addAll(levelList.getViprules());
				levelAdapter.setSpecialFlag(levelList.getVip());
				levelAdapter.setSelectedLevel(levelList.islevel);
				levelAdapter.setItems(types);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(loadTask);
	}
}
