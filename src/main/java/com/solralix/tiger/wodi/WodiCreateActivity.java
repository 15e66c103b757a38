/*
 * Lets the user name a new game room for the qid from the launching intent, then sends a create
 * request on a background task. On success it returns the room to the caller and opens the room's
 * chat. The click handler validates the name before it starts CreateRoomTask, whose pre and post
 * hooks show and dismiss one shared progress dialog. onDestroy hands the task to
 * AsyncUtils.cancelTasks.
 */
package com.solralix.tiger.wodi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.wodi.entity.WodiRoom;
import com.solralix.ui.view.TopBar;

import java.util.HashMap;

public class WodiCreateActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Created lazily on the first request and reused for later ones.
	 */
	private BeikeDialog progressDialog;

	private EditText roomNameEdit;
	private Button createButton;
	
	/**
	 * qid and qname come from the launching intent's "qid" and "name" extras; qname is forwarded
	 * to the chat screen.
	 */
	private long qid;
	private String qname;
	private CreateRoomTask createTask;
	private TopBar titleBar;

	final class CreateRoomTask extends AsyncTask<Void, BeibeiBase, BeibeiBase> {
		private String roomName;

		public CreateRoomTask(String roomName) {
			this.roomName = roomName;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = DialogUtils.createMessagePopup(
						WodiCreateActivity.this, "创建中...");
			}

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}

		@Override
		protected final BeibeiBase doInBackground(Void... params) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			String url = ApiUrls.CREATE_GAME;
			parameters.put("uid", String.valueOf(muid));
			parameters.put("token", token);
			parameters.put("qid", String.valueOf(qid));
			parameters.put("name", roomName);

			String result = ApiClient2
					.loadStringCached(ApiClient2.appendParams(parameters, url), true,
							false);
			if (ApiClient.isJsonOrArray(result)) {
				return WodiRoom.getWodiRoom(result);
			}
			return null;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected final void onPostExecute(BeibeiBase result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Only status 200 counts as success; any other status shows the server's message
				// text.
				if (result.status == 200) {
					WodiRoom mWodiRoom = (WodiRoom)result.attachment;
					if(mWodiRoom!=null){
						// The "room" extra sent with RESULT_OK is what the room list reads in
						// onActivityResult, so it can add the room without reloading.
						Intent data=new Intent();
						data.putExtra("room", mWodiRoom);
						setResult(RESULT_OK, data);
						finish();
						openChat(mWodiRoom.getSgid(), mWodiRoom.getName());
					}
					AppUtils.showToast(
							SolraLixTigerApp.getInstance(), "创建房间成功！", Toast.LENGTH_SHORT);
				} else {
					AppUtils.showToast(
							SolraLixTigerApp.getInstance(),
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToast(
						SolraLixTigerApp.getInstance(), "网络错误！", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Opens the chat screen with the room's sgid and name, plus the group name this screen
	 * received.
	 */
	public final void openChat(long sgid, String name) {
		Intent roomIntent = new Intent(this, WodiChattingActivity.class);
		roomIntent.putExtra("sgid", sgid);
		roomIntent.putExtra("qname", qname);
		roomIntent.putExtra("name", name);
		startActivity(roomIntent);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.create_ok:
			String roomName = roomNameEdit.getText().toString();
			// Names are checked in order: an empty name is rejected first, then one longer than 10
			// characters, so an 11-character name is refused and a 10-character one is sent.
			if(TextUtils.isEmpty(roomName)){
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "请输入游戏房间的名字！", Toast.LENGTH_SHORT);
			}else{
				if(roomName.length()>10){
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "太长了哦！", Toast.LENGTH_SHORT);
				}else{
					createTask=new CreateRoomTask(roomName);
					AsyncTaskExecutor.executeOnPool(createTask, new Void[0]);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qid=getIntent().getLongExtra("qid", 0);
		qname=getIntent().getStringExtra("name");
		setContentView(R.layout.wodi_activity_create_layout);

		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("创建游戏");


		roomNameEdit=(EditText) findViewById(R.id.room_name_tv);

		createButton=(Button) findViewById(R.id.create_ok);
		createButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(createTask);
	}

}
