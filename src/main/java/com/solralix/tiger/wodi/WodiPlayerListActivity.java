/*
 * Shows the members of the game given by the intent's sgid, players first and spectators after,
 * with a section header above each group. LoadPlayersTask fetches the member lists, rebuilds the
 * shared players list on the UI thread and notifies PlayerAdapter. The adapter reads both players
 * and playersAttach to decide each row's content and headers. Loading runs on create and on
 * pull-to-refresh; load-more is turned off, and onDestroy passes the latest task to
 * AsyncUtils.cancelTasks.
 */
package com.solralix.tiger.wodi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.BaseOnlyPullListViewActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.wodi.entity.GamePlayer;
import com.solralix.tiger.wodi.entity.WodiGamePlayersAttach;
import com.solralix.ui.view.BasicLoadingView.LoadState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class WodiPlayerListActivity extends BaseOnlyPullListViewActivity implements AdapterView.OnItemClickListener{
	
	private long sgid;
	private LoadPlayersTask loadTask;
	/**
	 * Filled only in onPostExecute: it is cleared on each successful load, then given the play
	 * list followed by the look list.
	 */
	private ArrayList<GamePlayer> players=new ArrayList<GamePlayer>();
	private PlayerAdapter adapter;
	/**
	 * Holds the counts and limits used for the headers; while it is null the adapter reports no
	 * rows.
	 */
	private WodiGamePlayersAttach playersAttach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		intent.getStringExtra("name");
		sgid=intent.getLongExtra("sgid", 0);
		showLeftButton();
		setRightButtonVisible(true);
		setRightButtonText("规则");
		setLoadMoreEnabled(false);
		setTitle("游戏成员");
		listView.setOnItemClickListener(this);

		adapter=new PlayerAdapter(this);
		listView.setAdapter(adapter);

		pullListView.setBackgroundColor(getResources().getColor(R.color.page_bg_ed));
		titleBar.getRightText().setOnClickListener(new RuleButtonClickListener(this));
		
		loadPlayers();
	}
	
	private void loadPlayers(){
		loadTask=new LoadPlayersTask();
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}
	
	
	final class LoadPlayersTask extends AsyncTask<Void, BeibeiBase, BeibeiBase>{

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Only an empty list shows the full loading view, so refreshes keep existing rows
			// visible.
			if(adapter.getCount()==0){
				loadingView.setState(LoadState.Loading);
			}
		}

		@Override
		protected final BeibeiBase doInBackground(Void... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			String url= ApiUrls.GET_GAME_USERS;
			// The request carries only sgid, not the uid and token that the room requests send.
			map.put("sgid", ""+sgid);
			String result=ApiClient2.loadStringCached(ApiClient2.appendParams(map, url), true, false);
			// There is no ApiClient.isJsonOrArray check here, so the parsing step receives the raw result as
			// it is.
			return WodiGamePlayersAttach.getWodiGamePlayers(result);
		}

		@Override
		protected final void onPostExecute(BeibeiBase result) {
			super.onPostExecute(result);
			loadingView.setState(LoadState.Idle);
			// Both indicators are reset before the result is checked, so failures also end the
			// refresh; a null result clears them without any toast.
			pullListView.onRefreshComplete();
			if(result!=null){
				if(result.status==200){
					players.clear();
					playersAttach=(WodiGamePlayersAttach)result.attachment;
					if(playersAttach!=null){
						ArrayList<GamePlayer> play=playersAttach.getPlay();
						ArrayList<GamePlayer> looks=playersAttach.getLook();
						// Empty or missing groups are skipped, so players holds only what the
						// server returned, in play-then-look order.
						if(play!=null&&!play.isEmpty()){
							players.addAll(play);
						}
						if(looks!=null&&!looks.isEmpty()){
							players.addAll(looks);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					AppUtils.showToast(
							SolraLixTigerApp.getInstance(),
							result.message, Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled load also resets both indicators, so the spinner does not stay up.
			super.onCancelled();
			loadingView.setState(LoadState.Idle);
			pullListView.onRefreshComplete();
		}
		
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPlayers();
	}

	/**
	 * Left empty because load-more is disabled in onCreate.
	 */
	@Override
	public final void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent rule=new Intent(WodiPlayerListActivity.this, WodiRuleActivity.class);
			startActivity(rule);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(loadTask);
	}
	
	
	final class PlayerAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public PlayerAdapter(WodiPlayerListActivity context) {
			inflater=LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		}

		@Override
		public final int getCount() {
			// Returns zero until a load with an attachment has set playersAttach.
			if(playersAttach==null||players==null){
				return 0;
			}
			return players.size();
		}

		@Override
		public final Object getItem(int position) {
			return players.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			PlayerViewHolder holder=null;
			// Each row is inflated once and its child views are cached in a PlayerViewHolder tag;
			// recycled rows reuse that holder.
			if(convertView==null){
				holder=new PlayerViewHolder();
				convertView=inflater.inflate(R.layout.wodi_game_player_item, parent,false);
				holder.headView=(ImageView) convertView.findViewById(R.id.head_iv);
				holder.nameView=(TextView) convertView.findViewById(R.id.name_tv);
				holder.statusView=(TextView) convertView.findViewById(R.id.player_status_tv);
				holder.statusTitleLayout=(RelativeLayout) convertView.findViewById(R.id.status_title_rl);
				holder.statusText=(TextView) convertView.findViewById(R.id.status_tv);
				convertView.setTag(holder);
			}else{
				holder=(PlayerViewHolder) convertView.getTag();
			}
			GamePlayer player=players.get(position);
			imageLoader.displayImage(player.getHeadFace(), holder.headView, displayOptions);
			holder.nameView.setText(player.getNick());
			// Headers treat the first getPlaynum() rows as players: with playnum 3, row 0 shows
			// the player count header and row 3 the spectator count header; with playnum 0, the
			// first branch is skipped and row 0 shows the spectator header.
			if(playersAttach.getPlaynum()>0&&position==0){
				holder.statusTitleLayout.setVisibility(View.VISIBLE);
				holder.statusText.setText("游戏人数("+playersAttach.getPlaynum()+"/"+playersAttach.getPlaymax()+")");
			}else if(position==playersAttach.getPlaynum()){
				holder.statusTitleLayout.setVisibility(View.VISIBLE);
				holder.statusText.setText("旁观人数("+playersAttach.getLooknum()+"/"+playersAttach.getLookmax()+")");
			}else{
				// Every other row hides the header explicitly, because a recycled view may still
				// be showing one.
				holder.statusTitleLayout.setVisibility(View.GONE);
			}
			// A type of 1 shows the status label and any other type hides it, which again resets
			// recycled rows.
			if(player.getType()==1){
				holder.statusView.setVisibility(View.VISIBLE);
			}else{
				holder.statusView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's child views so that getView avoids repeated findViewById lookups.
	 */
	final class PlayerViewHolder{
		ImageView headView;
		TextView nameView;
		TextView statusView;
		RelativeLayout statusTitleLayout;
		TextView statusText;
	}

}
