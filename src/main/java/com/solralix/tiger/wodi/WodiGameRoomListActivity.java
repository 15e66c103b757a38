/*
 * Lists the game rooms of the group given by the intent's qid, loading them with LoadRoomsTask on
 * create and on each pull-to-refresh. The create button starts WodiCreateActivity for a result
 * under requestCode, and a room returned from it is added straight to the adapter. The title's
 * right button opens the rules screen. loadTask always holds the most recent load, which onDestroy
 * passes to AsyncUtils.cancelTasks.
 */
package com.solralix.tiger.wodi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.wodi.adapter.WodiRoomAdapter;
import com.solralix.tiger.wodi.entity.GameListAttach;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.entity.WodiRoom;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.BasicLoadingView.LoadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WodiGameRoomListActivity extends RootActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private long qid;
	private String qname;
	private PullToRefreshListView listView;
	private BasicLoadingView loadingView;
	private WodiRoomAdapter adapter;
	private LoadRoomsTask loadTask;
	/**
	 * Replaced by the server's list after each successful load.
	 */
	private List<WodiRoom> rooms = null;
    /**
     * Ties startActivityForResult in onClick to the check in onActivityResult, so both must use
     * the same value.
     */
    private final int requestCode=5113;


	/**
	 * Each call creates a new task and overwrites loadTask, so only the latest task is reachable
	 * for cancellation.
	 */
	private void loadRooms() {
		loadTask = new LoadRoomsTask();
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}


	final class LoadRoomsTask extends AsyncTask<Void, BeibeiBase, BeibeiBase> {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The full loading view appears only when the list is empty, so refreshing a populated
			// list keeps its rows visible.
			if(adapter.getCount()==0){
				loadingView.setState(LoadState.Loading);
			}
		}

		@Override
		protected final BeibeiBase doInBackground(Void... params) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			String url = ApiUrls.GET_GAME_LIST;
			parameters.put("uid", String.valueOf(muid));
			parameters.put("token", token);
			parameters.put("qid", String.valueOf(qid));
			String result = ApiClient2
					.loadStringCached(ApiClient2.appendParams(parameters, url), true,
							false);
			// A non-JSON response returns null, which leads to the generic load-failure toast.
			if (ApiClient.isJsonOrArray(result)) {
				BeibeiBase data=GameListAttach.getGameList(result);
				// For a successful page, the players of every room are saved through
				// WodiPlayer.saveList here on the background thread, before the result reaches the
				// UI.
				if(data!=null&&data.status==200&&data.attachment!=null){
					GameListAttach attach=(GameListAttach) data.attachment;
					List<WodiRoom> mWodiRooms=attach.getGames();
					if(mWodiRooms!=null){
						for(WodiRoom mWodiRoom:mWodiRooms){
							WodiPlayer.saveList(mWodiRoom.getPlays());
						}
					}
				}
				return data;
			}
			return null;
		}

		@Override
		protected final void onProgressUpdate(BeibeiBase... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected final void onPostExecute(BeibeiBase result) {
			super.onPostExecute(result);
			// The loading view and the pull-to-refresh indicator are reset before the result is
			// inspected, so they clear on success and failure alike.
			loadingView.setState(LoadState.Idle);
			listView.onRefreshComplete();
			if (result != null) {
				// A status other than 200, or a missing attachment, keeps the current rows and
				// shows result.message.
				GameListAttach attach = (GameListAttach) result.attachment;
				if (result.status == 200&&attach!=null) {
					rooms = attach.getGames();
					adapter.setRooms(rooms);				
				}else {					
					AppUtils.showToast(
							SolraLixTigerApp.getInstance(),
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "木有加载粗来！", Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadingView.setState(LoadState.Idle);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to this screen's own request code that carries data is used;
		// backing out of the create screen leaves the list unchanged.
		if(resultCode==RESULT_OK&&requestCode==this.requestCode&&data!=null){
			WodiRoom mRoom=(WodiRoom)data.getSerializableExtra("room");
			if(mRoom!=null){
				adapter.addRoom(mRoom);;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent rule=new Intent(WodiGameRoomListActivity.this, WodiRuleActivity.class);
			startActivity(rule);
			break;
		case R.id.create_room_rl:
			Intent roomIntent = new Intent(this,
					WodiCreateActivity.class);
			roomIntent.putExtra("qid", qid);
			roomIntent.putExtra("name", qname);
			startActivityForResult(roomIntent,requestCode);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		qid = intent.getLongExtra("qid", 0);
		// The group name arrives under "qname" and is passed to the create screen under "name",
		// which is the key WodiCreateActivity reads.
		qname = intent.getStringExtra("qname");
		setContentView(R.layout.wodi_activity_roomlist_layout);
		Button leftButton=(Button)findViewById(R.id.title_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		TextView textTitle = (TextView) findViewById(R.id.title);
		TextView textTitle2 = (TextView) findViewById(R.id.title_small);
		textTitle.setText(qname);
		textTitle2.setText(getString(R.string.who_is_wodi));

		Button rightButton = (Button) findViewById(R.id.title_right);
		rightButton.setText("规则");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		
		findViewById(R.id.create_room_rl).setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.pullistview);
		listView.setOnRefreshListener(this);
		loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);
		

		// Starts empty until the first load completes.
		rooms = new ArrayList<WodiRoom>();
		adapter = new WodiRoomAdapter(this, muid, token,qname);
		listView.getRefreshableView().setAdapter(adapter);

		loadRooms();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(loadTask);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRooms();
	}

}
