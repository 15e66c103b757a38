/*
 * Lists a group's big shots and lets the user swap one for another. The mode comes from the
 * "currentType" extra: 1 shows the list read-only, 2 adds row clicks and a done button, and 3 is a
 * picker that lists all candidates and submits a replacement. A row click in mode 2 relaunches
 * this activity in mode 3 for a result, and RESULT_OK from that child reloads the list. Each fetch
 * first binds the cached first page, keyed by the full request URL, then asks the server and
 * passes the URL and cache to the response handler.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.HaremDakaAdapter;
import com.solralix.tiger.chatroom.entity.AllBigShotLists;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.DaKaTip;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HaremDaKaActivity extends UniversalActivityBase implements View.OnClickListener, HaremDakaAdapter.ItemClickListener {
	int currentType;
	private RelativeLayout myPositionLayout;
	long qid;
	private boolean selectMode;
	long replaceUid;
	View emptyView;
	TextView topTip;
	private ImageView emptyImage;
	private LinearLayout addNewHaremLayout;
	int replaceIndex;
	List<Long> leftUids;
	/**
	 * Drops the uid being replaced and joins the rest with commas; for example [5, 7, 9] with
	 * replaceUid 7 gives "5,9", and a null list gives an empty string.
	 */
	final String joinLeftUids() {
		if (leftUids==null) {
			return "";
		}
		// replaceUid is a long, so it is boxed and remove(Object) takes out the first equal
		// element rather than an index; the list itself is changed.
		leftUids.remove(replaceUid);
		StringBuilder builder=new StringBuilder();
		for (int i=0;i<leftUids.size();i++) {
			builder.append(leftUids.get(i));
			if (i+1!=leftUids.size()) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	// Sends the chosen replacement for the big shot being replaced; closes when nothing was picked.
	static void submitReplace(HaremDaKaActivity activity) {
		// An empty list, or getSelectedUid() of -1L when no row is picked, just closes the screen
		// without a request.
		if (activity.adapter.getList() != null && activity.adapter.getList().size() != 0) {
			if (((HaremDakaAdapter)activity.adapter).getSelectedUid() == -1L) {
				activity.finish();
			} else {
				RequestParams params = new RequestParams();
				params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
				// olduid is the uid from the launching intent, or -1 when the picker was opened
				// without one.
				params.put("olduid", activity.replaceUid);
				params.put("touid", ((HaremDakaAdapter)activity.adapter).getSelectedUid() + "");
				params.put("leftuid", activity.joinLeftUids());
				// rank is one-based: replaceIndex is the zero-based row passed by the caller, so
				// row 0 is sent as 1; when opened from the add row, replaceIndex stays -1 and rank
				// is 0.
				params.put("rank", (activity.replaceIndex + 1) + "");
				params.put("qid", activity.qid + "");
				ApiClient.getWithParams(ApiUrls.SET_BIG_SHOT, params, new ReplaceBigShotHandler(activity));
			}
		} else {
			activity.finish();
		}
	}
	
	private void loadDakaList(){
		// Returns without a request while action is LOAD_MORE, so a reload from onActivityResult
		// arriving in that state is dropped.
		if (action == Action.LOAD_MORE)
			return;
		RequestParams params = new RequestParams();
		params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		params.put("qid", qid + "");
		params.put("size", ONECE_LOAD_SIZE + "");
		params.put("start", getStart() + "");
		// The full URL with its query string is the cache key, so each uid, qid, page size and
		// start has its own entry.
		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.GET_BIG_SHOT, params);
		BeibeiBase cacheData = getCache(url);
		// Cached data is bound only for the first page (start 0), ahead of the network reply.
		if (null != cacheData
				&& null != cacheData.attachment
				&& getStart() == 0) {
			
			// In modes 1 and 2, a non-empty cached list loses its last row to a DaKaTip that holds
			// the manage text (mode 2) or the normal text (mode 1); with 5 rows, 4 members show
			// and then the tip. The cached object's own list is modified.
			if (((UserLists)cacheData.attachment).getBigshot().size()>0&&(currentType==2||currentType==1)){
				DaKaTip tip=new DaKaTip();
				if (currentType==2){
					tip.setTip(((UserLists)cacheData.attachment).getManage());
				}else if (currentType==1){
					tip.setTip(((UserLists)cacheData.attachment).getNormal());
				}
				
				// the last entry is replaced by the tip
				((UserLists)cacheData.attachment).getBigshot().remove(((UserLists)cacheData.attachment).getBigshot().size()-1);
				
				((UserLists)cacheData.attachment).getBigshot().add(tip);
			}
			
			bindData(((UserLists)cacheData.attachment).getBigshot());
		}
		
		// Runs even after cached data was bound; the handler gets the url and cacheData, and the
		// handle is kept in requestHandle.
		requestHandle = ApiClient.getWithHandle(ApiUrls.GET_BIG_SHOT, params, new UserListsHandler(this, url, cacheData));
		
	}

	@Override
	public void onItemClick(ChatUserBean bean, int position) {
		// Passes the clicked row's uid and zero-based position; request code 825 is matched in
		// onActivityResult.
		Intent intent=new Intent(HaremDaKaActivity.this,HaremDaKaActivity.class);
		intent.putExtra("currentType", 3);
		intent.putExtra("qid", qid);
		intent.putExtra("replaceDaKaUid", bean.getUid());
		intent.putExtra("replaceIndex", position);
		startActivityForResult(intent, 825);
	}


	@Override
	public void fetchData() {
		// Mode 3 reads AllBigShotLists from GET_ALL_SET_BIG_SHOT, paged by getStart(), and binds
		// its members; every other mode goes through loadDakaList.
		if (currentType==3){
			RequestParams params=new RequestParams();
			params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			params.put("qid", qid+"");
			params.put("size", ONECE_LOAD_SIZE+"");
			params.put("start", getStart()+"");
			String url=AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_ALL_SET_BIG_SHOT, params);
			BeibeiBase data=getCache(url);
			if (data != null
					&& data.attachment != null && getStart()==0) {
				bindData(((AllBigShotLists)data.attachment).getMembers());
			}
			
			requestHandle=ApiClient.getWithHandle(ApiUrls.GET_ALL_SET_BIG_SHOT, params, new BigShotListHandler(this, url, data));
			
		}else {
			loadDakaList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the picker started with 825 triggers the reload; a
		// cancelled picker leaves the list as it is.
		if (requestCode==825 && resultCode== RESULT_OK) {
			loadDakaList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_harem_daka_ll:
			// Opens the picker without replaceDaKaUid or replaceIndex, so both are -1 there; it is
			// not started for a result, so this screen is not reloaded afterwards.
			Intent intent=new Intent(HaremDaKaActivity.this,HaremDaKaActivity.class);
			intent.putExtra("currentType", 3);
			intent.putExtra("qid", qid);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and type are assigned before super.onCreate so they are already set while the base
		// class's onCreate runs; mode 3 swaps type afterwards.
		title = "本宫大咖";

		type = UserLists.getType();
		
		super.onCreate(savedInstanceState);
		// When the extras are absent, the mode defaults to 1 and qid, the replaced uid and the
		// index default to -1.
		currentType=getIntent().getIntExtra("currentType", 1);
		qid=getIntent().getLongExtra("qid", -1);
		replaceUid=getIntent().getLongExtra("replaceDaKaUid", -1);
		replaceIndex=getIntent().getIntExtra("replaceIndex", -1);
		List<ChatUserBean> list=new ArrayList<ChatUserBean>();
		if (selectMode) {
			adapter = new HaremDakaAdapter(this, list,2);
			((HaremDakaAdapter)adapter).setItemClickListener(this);
		}else {
			adapter = new HaremDakaAdapter(this, list,1);
		}
		
		// This first adapter stays only for a currentType outside 1 to 3; each case below installs
		// its own.
		listView.setAdapter(adapter);
		emptyView=getLayoutInflater().inflate(R.layout.universal_empty_view, null);
		emptyImage=(ImageView)emptyView.findViewById(R.id.empty_view_for_list);
		
		myPositionLayout=(RelativeLayout)findViewById(R.id.my_position_rl);
		myPositionLayout.setVisibility(View.GONE);
		
		switch (currentType) {
		case 1:
			topTip=(TextView)findViewById(R.id.top_tip);
			topTip.setText("");
			topTip.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.h_no_members);
			xListViewFooter.setVisibility(View.GONE);
			// Modes 1 and 2 load a single page: the footer is hidden and pull-to-refresh is off.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			list=new ArrayList<ChatUserBean>();
			adapter = new HaremDakaAdapter(this, list,1);
			listView.setAdapter(adapter);
			break;

		case 2:
			topTip=(TextView)findViewById(R.id.top_tip);
			topTip.setText("");
			topTip.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.h_no_members);
			xListViewFooter.setVisibility(View.GONE);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			bar.getBackLayout().setVisibility(View.GONE);
			bar.getRightText().setVisibility(View.VISIBLE);
			// Mode 2 hides back and turns the right text into a done button wired to
			// HaremDaKaCloseListener; the add row gets this activity as its click listener while
			// it stays hidden.
			bar.getRightText().setOnClickListener(new HaremDaKaCloseListener(this));
			bar.getRightText().setText("完成");
			
			addNewHaremLayout=(LinearLayout)findViewById(R.id.add_new_harem_daka_ll);
			addNewHaremLayout.setVisibility(View.GONE);
			addNewHaremLayout.setOnClickListener(this);
			
			list=new ArrayList<ChatUserBean>();
			// The mode 2 adapter gets this activity as its item listener, so row clicks reach
			// onItemClick.
			adapter = new HaremDakaAdapter(this, list,2);
			((HaremDakaAdapter)adapter).setItemClickListener(this);
			listView.setAdapter(adapter);
			
			break;

		case 3:
			// Mode 3 uses the candidate-list entity type; done submits through
			// HaremDaKaSubmitReplaceListener, and this adapter gets no item listener.
			type = AllBigShotLists.getType();
			emptyImage.setImageResource(R.drawable.h_no_members_for_replace);
			bar.getBackLayout().setVisibility(View.GONE);
			bar.getTitleText().setText("替换");
			bar.getRightText().setVisibility(View.VISIBLE);
			bar.getRightText().setText("完成");
			bar.getRightText().setOnClickListener(new HaremDaKaSubmitReplaceListener(this));
			list=new ArrayList<ChatUserBean>();
			adapter = new HaremDakaAdapter(this, list,3);
			listView.setAdapter(adapter);
			break;
		default:
			break;
		}
		
		// Runs after the mode is set up, because fetchData branches on currentType.
		fetchData();
	}

}
