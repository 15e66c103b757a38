/*
 * Friends screen with three tabs that share one pull-to-refresh list: friends (relation 2, shown
 * first), follows (relation 1) and fans (relation 3). Each tab has its own item list and adapter,
 * and switching tabs swaps the adapter on the single ListView. A tab whose list is empty is first
 * filled from the disk cache, keyed by relation and user id, through TwoTabUserDataCallback.
 * Pulling down or up requests pages of 15 from the server through TwoTabUserListResponseHandler.
 * showResult merges a response into its relation's list and updates all three count labels from
 * it.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.HomeLineAdapter2;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.entity.HomeList;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class TwoTabUserListActivity extends RootActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	PullToRefreshListView friendsList;
	private Button friendButton, followButton, fanButton;
	private LinearLayout friendLayout,followLayout, fanLayout, emptyViewLayout;
	LinearLayout emptyLayout;
	TextView friendLabel, followLabel, fanLabel;
	private TextView emptyLabel;
	
	private TopBar titleBar;
	
	private ListView listView;
	ArrayList<HomeLine> friendItems;
	HomeLineAdapter2 friendAdapter;

	ArrayList<HomeLine> followItems;
	HomeLineAdapter2 followAdapter;
	
	
	ArrayList<HomeLine> fanItems;
	HomeLineAdapter2 fanAdapter;
	/**
	 * Relation of the tab shown, 2 for friends, 3 for fans and 1 for follows; the pull handlers
	 * request this relation.
	 */
	private int currentTab = 2;
	
	
	LoadingHelper progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_tablist_layout);
		
		titleBar = new TopBar(this);
		
    	titleBar.getBackLayout().setVisibility(View.VISIBLE);
    	titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getTitleText().setText("我的朋友");
		
		
        progressDialog = new LoadingHelper(this);
        
		friendButton = (Button)findViewById(R.id.friendButton);
		followButton = (Button)findViewById(R.id.followButton);
		fanButton = (Button)findViewById(R.id.fanButton);
		
		friendLayout = (LinearLayout)findViewById(R.id.friendLayout);
		followLayout = (LinearLayout)findViewById(R.id.followLayout);
		fanLayout = (LinearLayout)findViewById(R.id.fanLayout);
		emptyViewLayout = (LinearLayout)findViewById(R.id.emptyView);
		emptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
		
		friendLabel = (TextView)findViewById(R.id.friendLable);
		followLabel = (TextView)findViewById(R.id.followLable);
		fanLabel= (TextView)findViewById(R.id.fanLable);
		emptyLabel = (TextView)findViewById(R.id.emptyLable);
		
		
		friendLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
		emptyViewLayout.setOnClickListener(this);
		
		
		
		friendsList = (PullToRefreshListView) findViewById(R.id.friendsList);
		friendsList.setOnRefreshListener(this);
		listView = friendsList.getRefreshableView();
		listView.setOnItemClickListener(new TwoTabUserItemClickListener(this));

	    
		friendItems = new ArrayList<HomeLine>();			
		// Only the friend adapter is attached at first; the others are attached when their tab is
		// tapped.
		friendAdapter = new HomeLineAdapter2(this, friendItems);
		friendAdapter.hideDates();
		listView.setAdapter(friendAdapter);
		

		followItems = new ArrayList<HomeLine>();			
		followAdapter = new HomeLineAdapter2(this, followItems);
		followAdapter.hideDates();
		

		fanItems = new ArrayList<HomeLine>();			
		fanAdapter = new HomeLineAdapter2(this, fanItems);
		fanAdapter.hideDates();
		
		
		emptyLabel.setText("还没有任何好友");
		// The friend tab opens first, matching the initial currentTab of 2.
		loadFriendList(2);
	}
	
	
	/**
	 * Shows the progress dialog and loads the cached response for the relation; the callback is
	 * given the relation so the data can be tied to the right tab.
	 */
	private void loadFriendList(int relation){
		progressDialog.getDialog().show();
		SolraLixTigerApp application = SolraLixTigerApp.getInstance();
		String userId = application.getMuid()+"";
		// For example, relation 2 and user id 57 give the key the_friend_257; cacheResult builds
		// the same key, so a saved result is the one loaded here.
		String cacheKey = "the_friend_"+relation+userId;
		SolraLixTigerApp.diskCache.load(cacheKey, BeibeiBase.class,HomeList.getType(), 
				new TwoTabUserDataCallback(this, relation));
	}
	
	
	final void requestFriends(int relation, int start){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf( SolraLixTigerApp.getInstance().getMuid()));
		params.put("relation", String.valueOf(relation));
		params.put("start", String.valueOf(start));
		// Pages hold 15 items, and start is the item offset, so 30 asks for the third page.
		params.put("size", "15");
		ApiClient.getWithParams(ApiUrls.MY_FRIENDS, params, new TwoTabUserListResponseHandler(this, start, relation));
	}

	/**
	 * Closes both the loading dialog and the pull-to-refresh animation, whichever of the two
	 * started the load.
	 */
	void onLoadFinished() {
		progressDialog.getDialog().dismiss();
		friendsList.onRefreshComplete();
	}

	/**
	 * Requests from offset 0, so showResult replaces that relation's list instead of appending to
	 * it.
	 */
	void refreshList(int relation) {
		requestFriends(relation, 0);
	}

	void cacheResult(BeibeiBase base, int relation) {
		// Must match the key built in loadFriendList: both join the prefix, the relation and the
		// user id as text.
		String cacheKey = "the_friend_" + relation + SolraLixTigerApp.getInstance().getMuid();
		SolraLixTigerApp.diskCache.save(cacheKey, base, new TwoTabUserLogCallback(this));
	}

	// start == 0 replaces the list of the given relation, otherwise the items are appended
	void showResult(BeibeiBase base, int relation, int start) {
		// A body that parsed to nothing changes nothing, as a failed request does.
		if (base == null) {
			// Nothing else runs, so the labels, the lists and the empty view keep their state.
			return;
		}
		// The counts are updated from any response that has an attachment, even one with no
		// friends, so all three labels change whichever tab was loaded.
		if (base.attachment != null) {
			HomeList homeList = (HomeList) base.attachment;
			followLabel.setText("" + homeList.followCount);
			friendLabel.setText("" + homeList.friendCount);
			fanLabel.setText("" + homeList.beisiCount);
		}
		// Items are merged only when the response holds at least one friend; the shared empty view
		// is then hidden.
		if (base.attachment != null && ((HomeList) base.attachment).friends != null
				&& !((HomeList) base.attachment).friends.isEmpty()) {
			emptyLayout.setVisibility(View.GONE);
			// Relation 2 goes to the friend list and 3 to the fan list; any other value, including
			// 1, goes to the follow list.
			switch (relation) {
			case 2:
				if (start == 0) {
					friendItems.clear();
				}
				friendItems.addAll(((HomeList) base.attachment).friends);
				friendAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (start == 0) {
					fanItems.clear();
				}
				fanItems.addAll(((HomeList) base.attachment).friends);
				fanAdapter.notifyDataSetChanged();
				break;
			default:
				if (start == 0) {
					followItems.clear();
				}
				followItems.addAll(((HomeList) base.attachment).friends);
				followAdapter.notifyDataSetChanged();
				break;
			}
		} else if (start == 0) {
			(relation == 2 ? friendItems : relation == 3 ? fanItems : followItems).clear();
			(relation == 2 ? friendAdapter : relation == 3 ? fanAdapter : followAdapter).notifyDataSetChanged();
			// Reached only for an empty first page, whose relation list has just been cleared. An
			// empty later page leaves both the list and the empty view as they were.
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// reloads the current tab from the first item
	@Override
	public final void onPullDownToRefresh() {
		// All three cases make the same call; currentTab is the relation reloaded from offset 0.
		switch (currentTab) {
		case 2:
			requestFriends(currentTab, 0);
			break;
		case 3:
			requestFriends(currentTab, 0);
			break;
		default:
			requestFriends(currentTab, 0);
			break;
		}
	}
	
	// loads the items after those already shown in the current tab
	@Override
	public final void onPullUpToRefresh() {
		// The offset is the size of the current tab's list, so with 15 items shown the request
		// starts at item 15.
		switch (currentTab) {
		case 2:
			requestFriends(currentTab, friendItems.size());
			break;
		case 3:
			requestFriends(currentTab, fanItems.size());
			break;
		default:
			requestFriends(currentTab, followItems.size());
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 99 with RESULT_OK puts the list into its refreshing state; any other
		// result is ignored.
		if(resultCode==Activity.RESULT_OK&&requestCode==99){
			friendsList.setRefreshing();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				
		// Each tab branch sets currentTab before loading, so loadFriendList and the pull handlers
		// use the new relation. The empty view is hidden in both cases and is shown again only by
		// showResult.
		case R.id.followLayout:
			emptyLabel.setText("还没有关注任何人");
			currentTab = 1;
			if(followItems.isEmpty()){
				emptyLayout.setVisibility(View.GONE);
				loadFriendList(currentTab);
			}else {
				emptyLayout.setVisibility(View.GONE);
			}
			
			followLayout.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			friendLayout.setBackgroundResource(R.color.white);
			fanLayout.setBackgroundResource(R.color.white);
			
			followButton.setTextColor(Color.WHITE);
			friendButton.setTextColor(Color.BLACK);
			fanButton.setTextColor(Color.BLACK);
			
			
			followLabel.setTextColor(Color.WHITE);
			friendLabel.setTextColor(Color.BLACK);
			fanLabel.setTextColor(Color.BLACK);
			
			// Swapping the adapter is what changes the visible list; the item lists of the other
			// tabs stay loaded.
			listView.setAdapter(followAdapter);
			
			
			break;
		case R.id.fanLayout:
			emptyLabel.setText("还没有任何贝丝");
			currentTab = 3;
			if(fanItems.isEmpty()){
				emptyLayout.setVisibility(View.GONE);
				loadFriendList(currentTab);
			}else {
				emptyLayout.setVisibility(View.GONE);
			}
			
			followLayout.setBackgroundResource(R.color.white);
			friendLayout.setBackgroundResource(R.color.white);
			fanLayout.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			
			followButton.setTextColor(Color.BLACK);
			friendButton.setTextColor(Color.BLACK);
			fanButton.setTextColor(Color.WHITE);
			
			
			followLabel.setTextColor(Color.BLACK);
			friendLabel.setTextColor(Color.BLACK);
			fanLabel.setTextColor(Color.WHITE);
			
			listView.setAdapter(fanAdapter);
			
			break;
		case R.id.emptyView:
			// Tapping the empty view opens the main screen at tab 2.
			MainFragmentActivity.launchAtTab(this, 2);
			
			break;
		// Handles friendLayout taps. Unlike the other two tabs, an empty friend list is loaded
		// without first hiding the empty view.
		default:
			emptyLabel.setText("还没有任何好友");
			currentTab = 2;
			if(friendItems.isEmpty()){
				loadFriendList(currentTab);
			}else {
				emptyLayout.setVisibility(View.GONE);
			}
			
			followLayout.setBackgroundResource(R.color.white);
			friendLayout.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			fanLayout.setBackgroundResource(R.color.white);
			
			followButton.setTextColor(Color.BLACK);
			friendButton.setTextColor(Color.WHITE);
			fanButton.setTextColor(Color.BLACK);
			
			
			followLabel.setTextColor(Color.BLACK);
			friendLabel.setTextColor(Color.WHITE);
			fanLabel.setTextColor(Color.BLACK);
			
			listView.setAdapter(friendAdapter);
			
			break;
		}
	}
}
