/*
 * Shows paged chat groups for the user passed as "huid", on top of UniversalActivityBase. onCreate
 * fills in title, type and adapter before the base setup, then fetchData asks for a page. A cached
 * first page is shown at once, and the network reply goes to HaremListResponseHandler with the
 * cache key. A tapped group goes through openChatGroup, which opens the chat for members and the
 * group's home page otherwise.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solralix.tiger.adapter.ChatGroupAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HaremListActivity extends UniversalActivityBase<TheGodPage>{

	private long targetUid;
	/**
	 * Builds the launch intent; onCreate reads the "huid" extra back with 0 as default.
	 */
	public static Intent createIntent(Context context, long huid){
		Intent intent = new Intent(context, HaremListActivity.class);
		intent.putExtra("huid", huid);
		return intent;
		
	}

	// 已是成员则进入聊天，否则打开后宫主页
	static void openChatGroup(HaremListActivity activity, ChatGroupBean bean) {
		if (bean.getIsMember() == 1) {
			ChatActivity.start(activity, bean);
		} else {
			ActivityHaremHome.launch(activity, bean.getQid(), bean.getName());
		}
	}
	
	@Override
	public void fetchData() {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("touid", "" + targetUid);
		params.put("start", "" + getStart());
		params.put("size", "" + ONECE_LOAD_SIZE);
		// The cache key is the full request URL, so each start offset and target user has its own
		// entry.
		String cacheKey = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_ALL_QUN_INFO, params);
		BeibeiBase<TheGodPage> beibeiBase = getCache(cacheKey);
		// Cached data is bound only for the first page, so later pages never show stale rows ahead
		// of the reply.
		if(beibeiBase!=null&&beibeiBase.attachment!=null&&getStart()==0){
			bindData(beibeiBase.attachment.inquns);
		}

		// The handler gets the cache key and the cached value, and the request handle is kept in
		// the base class's field.
		requestHandle = ApiClient.getWithHandle(ApiUrls.GET_ALL_QUN_INFO, params, new HaremListResponseHandler(this, cacheKey, beibeiBase));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title, type and adapter are assigned before super.onCreate so they are in place for the
		// base class's setup.
		targetUid = getIntent().getLongExtra("huid", 0l);
		title = "后宫";
		type = TheGodPage.getType();
		
		ArrayList<ChatGroupBean> haremList = new ArrayList<ChatGroupBean>();
	
		this.adapter = new ChatGroupAdapter(this, haremList, targetUid);
		this.adapter.notifyDataSetChanged();
		
		super.onCreate(savedInstanceState);
		// Hides the my_position_rl row of the shared layout, which this list does not use.
		findViewById(R.id.my_position_rl).setVisibility(View.GONE);
		listView.setOnItemClickListener(new HaremListItemClickListener(this));
		fetchData();
		
	}
	

}
