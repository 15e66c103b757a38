/*
 * Binds a list of game rooms to rows, each with owner avatar, name, creator, player count, a
 * nested grid of players, and join and look buttons. Rows appear only once setData or addData
 * supplies rooms. setData records the first waiting row and the first playing row, pads each
 * room's player list, stores the list and refreshes; addData feeds new rooms through it. A button
 * click runs JoinGameTask on a pool, which sends the user id, token, room id and join type. On
 * status 200 the task opens the chat screen and caches the current user as a player.
 */
package com.solralix.tiger.wodi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.entity.WodiRoom;
import com.solralix.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WodiRoomListAdapter extends BaseAdapter {

	/**
	 * Null until setData or addData runs; getCount then reports 0, so no rows are requested.
	 */
	private List<WodiRoom> rooms = null;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private Activity activity;
	private LoadingDialog progressDialog;
	private long muid;
	private String token;
	/**
	 * These hold the index of the first room with status 1 and of the first room with any other
	 * status, or -1 when there is none; setData recomputes them and getView reads them to place
	 * the status headers.
	 */
	private int waitPosition = -1;
	private int playingPosition = -1;
	private String qname;
	
	public WodiRoomListAdapter(Activity activity,long muid,String token,String qname){
		this.activity = activity;
		this.muid = muid;
		this.token = token;
		this.qname = qname;
		inflater = activity.getLayoutInflater();
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
	}

	@Override
	public int getCount() {
		return rooms != null?rooms.size():0;
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRoom viewHolderRoom;
		if (convertView == null) {
			viewHolderRoom = new ViewHolderRoom();
			convertView = inflater.inflate(
					R.layout.wodi_game_roomlist_item, parent, false);
			viewHolderRoom.room_owner_iv = (ImageView)convertView.findViewById(R.id.room_owner_iv);
			viewHolderRoom.room_name_tv = (TextView)convertView.findViewById(R.id.room_name_tv);
			viewHolderRoom.room_owner_name_tv = (TextView)convertView.findViewById(R.id.room_owner_name_tv);
			viewHolderRoom.num_people_tv = (TextView)convertView.findViewById(R.id.num_people_tv);
			viewHolderRoom.player_gv = (MyGridView)convertView.findViewById(R.id.player_gv);
			viewHolderRoom.join_btn = (Button)convertView.findViewById(R.id.join_btn);
			viewHolderRoom.look_btn = (Button)convertView.findViewById(R.id.look_btn);
			viewHolderRoom.room_status_title_rl = (RelativeLayout)convertView.findViewById(R.id.room_status_title_rl);
			viewHolderRoom.room_status_tv = (TextView)convertView.findViewById(R.id.room_status_tv);
			
			convertView.setTag(viewHolderRoom);
		} else {
			viewHolderRoom = (ViewHolderRoom) convertView.getTag();
		}
		WodiRoom wodiRoom = rooms.get(position);
		loader.displayImage(wodiRoom.getHeadface(), viewHolderRoom.room_owner_iv, headOptions);
		viewHolderRoom.room_name_tv.setText("名 称："+wodiRoom.getName());
		viewHolderRoom.room_owner_name_tv.setText("创建者："+wodiRoom.getNick());
		viewHolderRoom.num_people_tv.setText("当前人数："+wodiRoom.getPlaynum()+"/"+wodiRoom.getPlayMax());
		// A new player adapter is made on each bind, since a recycled row must show the new room's
		// players.
		viewHolderRoom.player_gv.setAdapter(new WodiPlayerAdapter(wodiRoom.getPlays(), inflater,loader));
		// Example: statuses [1, 1, 2, 2] give waitPosition 0 and playingPosition 2, so the waiting
		// header appears on row 0 and the playing header on row 2. The GONE branch clears a header
		// left on a recycled view.
		if (position == waitPosition) {
			viewHolderRoom.room_status_title_rl.setVisibility(View.VISIBLE);
			viewHolderRoom.room_status_tv.setText("等待开始");
		}else if (position == playingPosition) {
			viewHolderRoom.room_status_title_rl.setVisibility(View.VISIBLE);
			viewHolderRoom.room_status_tv.setText("进行中");
		}else {
			viewHolderRoom.room_status_title_rl.setVisibility(View.GONE);
		}
		// New listeners are made on each bind so a recycled row carries the current room's sgid
		// and name; the join button sends type 1 and the look button type 0.
		viewHolderRoom.join_btn.setOnClickListener(new JoinCilckListener(wodiRoom.getSgid(), 1,wodiRoom.getName()));
		viewHolderRoom.look_btn.setOnClickListener(new JoinCilckListener(wodiRoom.getSgid(), 0,wodiRoom.getName()));
		return convertView;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolderRoom{
		ImageView room_owner_iv;
		TextView room_name_tv;
		TextView room_owner_name_tv;
		TextView num_people_tv;
		MyGridView player_gv;
		RelativeLayout room_status_title_rl;
		TextView room_status_tv;
		Button join_btn;
		Button look_btn;
	}
	
	/**
	 * The list is walked backwards, so each position ends up at the lowest index with its status.
	 * That is status 1 for wait and any other status for playing. Positions are reset to -1
	 * at the start of each call.
	 */
	public void setData(List<WodiRoom> rooms){
		waitPosition = -1;
		playingPosition = -1;
		int num = rooms.size();
		for (int i = num-1; i >= 0; i--) {
			WodiRoom wodiRoom = rooms.get(i);
			if (wodiRoom.getStatus()==1) {
				waitPosition = i;
			}else {
				playingPosition = i;
			}
			
			// Pad every room to 10 seats with empty placeholders
			List<WodiPlayer> plays = wodiRoom.getPlays();
			if (plays == null) {
				plays = new ArrayList<WodiPlayer>();
			}
			int n = plays.size();
			// Example: a room with 7 players gets 3 placeholders with uid 0, an empty nick and the
			// closed-seat drawable as head. Rooms with 10 or more are left alone, so running
			// setData again does not pad twice.
			if (n<10) {
				for (int j = 0; j < 10-n; j++) {
					WodiPlayer wodiPlayer = new WodiPlayer();
					wodiPlayer.setUid(0L);
					wodiPlayer.setNick("");
					wodiPlayer.setHeadFace("drawable://"+R.drawable.wodi_head_icon_close);
					plays.add(wodiPlayer);
				}
			}
		}
		// The same list object is kept, so later addData calls change it in place.
		this.rooms = rooms;
		notifyDataSetChanged();
	}
	
	/**
	 * Rooms are matched by sgid. A new room goes to the top and setData runs again to recompute
	 * the status positions and pad its seats; a duplicate changes nothing and triggers no refresh.
	 */
	public void addData(WodiRoom wodiRoom){
		if (rooms == null) {
			rooms = new ArrayList<WodiRoom>();
		}
		boolean have = false;
		for (WodiRoom r : rooms) {
			if (r.getSgid()==wodiRoom.getSgid()) {
				have = true;
				break;
			}
		}
		if (!have) {
			rooms.add(0,wodiRoom);
			setData(rooms);
		}
	}
	
	/**
	 * Stores the signed-in user through WodiPlayer.updatePlayer under their uid; the to value is 2
	 * when adminInfo.isGod holds, else 3.
	 */
	private void savePlayer(){
		WodiPlayer wodiPlayer = new WodiPlayer();
		wodiPlayer.setHeadFace(SolraLixTigerApp.getInstance().adminInfo.getFace());
		wodiPlayer.setUid(SolraLixTigerApp.getInstance().getMuid());
		wodiPlayer.setTo(SolraLixTigerApp.getInstance().adminInfo.isGod?2:3);
		wodiPlayer.setNick(SolraLixTigerApp.getInstance().adminInfo.nickname);
		
		WodiPlayer.updatePlayer(wodiPlayer.getUid(), wodiPlayer);
	}
	
	class JoinCilckListener implements View.OnClickListener{
		private long sgid;
		private int type;
		private String name;	
		public JoinCilckListener(long sgid,int type,String name) {
			this.sgid = sgid;
			this.type = type;
			this.name = name;
		}


		@Override
		public void onClick(View v) {
			AsyncTaskExecutor.executeOnPool(new JoinGameTask(sgid,type,name), new Void[0]);
		}
		
	}
	class JoinGameTask extends AsyncTask<Void, BeibeiBase<Object>, BeibeiBase<Object>>{

		private long sgid;
		private int type;
		private String name;
		
		public JoinGameTask(long sgid,int type,String name) {
			this.sgid = sgid;
			this.type = type;
			this.name = name;
		}
		@Override
		protected BeibeiBase<Object> doInBackground(Void... params) {
			HashMap<String, String> paras = new HashMap<String, String>();
			String url = Constants.WODI_JOINGAME;
			paras.put("uid", String.valueOf(muid));
			paras.put("token", token);
			paras.put("sgid", String.valueOf(sgid));
			paras.put("type", String.valueOf(type));
			String warpUrl = ServerStub.buildURL(paras, url);
			String rs = ServerStub.StrRequest(warpUrl, true,false);
			return BeiBeiRestClient.isGoodJson(rs) ? BeibeiBase.getMessage(rs) : null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is shared by all tasks, so a dialog left by an earlier task is
			// dismissed before a new one replaces it.
			if (progressDialog != null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = DialogUtils.getLoadingDialog(activity, "正在申请加入...");
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(BeibeiBase<Object> result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Only status 200 opens the chat screen with sgid, type, name and qname, then
				// caches the current user; any other status shows the server's message.
				if (result.status == 200) {
					Intent intent = new Intent(activity, WodiChattingActivity.class);
					intent.putExtra("sgid", sgid);
					intent.putExtra("type", type);
					intent.putExtra("name", name);
					intent.putExtra("qname", qname);
					activity.startActivity(intent);
					savePlayer();
				}else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), result.message);
				}
			}else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "网络错误！");
			}
		}
		
		@Override
		protected void onCancelled() {
			// Dismisses the dialog so a cancelled request does not leave it on screen.
			super.onCancelled();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
	}
}
