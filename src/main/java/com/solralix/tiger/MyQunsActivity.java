/*
 * Lists the user's chat groups through ChatGroupListController for one of two uses, chosen by the
 * fromPage extra, which defaults to 2. Mode 2 shares a game using the tid, share text and appid
 * extras; mode 1 invites the user given by touid. The title and buttons are set to match the mode.
 * ShareQunsClickListener handles the confirm button, inviteToQuns sends the chosen group ids, and
 * on destroy the loaded group list is written to a private file.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.task.ChatGroupListController;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class MyQunsActivity extends RootActivity {
	
	public int fromPage;
	private TopBar titleBar;
	private PullToRefreshListView qunsListView;
	ChatGroupListController qunsLoader;
	
	long touid;
	
	long tid;
	String shareGameContent;
	int appId;
	
	/**
	 * qids is passed through exactly as given, type is always "2" here, and QunsResponseHandler
	 * handles the reply.
	 */
	void inviteToQuns(String qids) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + muid);
		params.put("touids", "" + touid);
		params.put("qids", qids);
		params.put("type", "2");
		ApiClient.getWithParams(ApiUrls.INVITE_TO_QUN, params, new QunsResponseHandler(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_quns);
		
		fromPage=getIntent().getIntExtra("fromPage", 2);
		
		if (fromPage==2) {
			
			tid=getIntent().getLongExtra("tid", -1);
			
			// The extra key must be spelled exactly as written here to match the sender. An empty
			// or absent text falls back to a default message, and appid defaults to 18.
			shareGameContent=getIntent().getStringExtra("shareGameConent");
			appId=getIntent().getIntExtra("appid", 18);
			if (TextUtils.isEmpty(shareGameContent)) {
				shareGameContent="分享了一个贝贝游戏";
			}
		}else if (fromPage==1) {
			touid=getIntent().getLongExtra("touid", -1);
		}
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("确定");
		
		if (fromPage==2) {
			titleBar.getTitleText().setText("分享到后宫");
		}else if (fromPage==1) {
			titleBar.getTitleText().setText("邀请入宫");
			titleBar.getBackLayout().setVisibility(View.GONE);
			titleBar.getRightText().setText("完成");
		}
		
		titleBar.getRightText().setVisibility(View.VISIBLE);

		titleBar.getRightText().setOnClickListener(new ShareQunsClickListener(this));
		qunsListView=(PullToRefreshListView) findViewById(R.id.quns_listview);
		// touid is passed even in share mode, where it stays 0.
		qunsLoader=new ChatGroupListController(this, qunsListView, fromPage, touid);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The groups are written as JSON to a private file named qunslist followed by muid,
		// replacing its content. A null or empty list writes nothing and leaves any earlier file
		// as it was. Write errors are only printed, and the stream is closed in finally.
		List groups= qunsLoader.getChatGroups();
		FileOutputStream outputStream=null;
		try {
			String qunslist="qunslist"+muid;
			if (groups!=null&&!groups.isEmpty()) {
				Type type=new ChatGroupListTypeToken(this).getType();
				byte[] buffer=new Gson().toJson(groups, type).getBytes();
				outputStream=this.openFileOutput(qunslist, MODE_PRIVATE);
				outputStream.write(buffer);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (outputStream!=null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
