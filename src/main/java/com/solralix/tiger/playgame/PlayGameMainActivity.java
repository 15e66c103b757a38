/*
 * Shows a paged grid of entries fetched from GACT_INDEX, under a header with the activity time, a
 * prize list, a grid of game sections and a join button, plus a popup menu opened from the top
 * bar. onCreate builds the bar and the views, then initCache loads the cached first page from the
 * disk cache, parses it if present and then requests page 0 from the network. A successful page-0
 * response is saved back to the cache under the same key. Later pages are requested from
 * onLastItemVisible with start set to the number of items already loaded, and the isOk flag blocks
 * another load-more until a response arrives. parse fills the header adapters, replaces or appends
 * grid data and sets join, which drives the join button's text and what a click on it does.
 */
package com.solralix.tiger.playgame;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.SearchActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.solralix.widget.GridAdapterWrapper;
import com.solralix.widget.MyGridView;
import com.solralix.widget.MyListView;
import com.solralix.widget.OnGridItemClickListener;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import org.apache.http.Header;

public class PlayGameMainActivity extends RootActivity implements OnClickListener, 
PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * 1 means the user has already joined; set from each parsed response and after a successful
	 * joinTask, and read by onClick to choose between opening CallSoldiersActivity and sending a
	 * join request.
	 */
	int join;
	
	private TextView activityTime;
	private MyListView activityList;
	private MyGridView activityGrid;
	
	/**
	 * Footer of the main list: set to state 2 while the next page is requested and back to 0 at
	 * the end of every parse.
	 */
	private XListViewFooter lastFooterView;
	
	private View headView;
	
	Button btnJoin;
	
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;

	private PlayGameRuleAdapter ruleAdapter;
	private PlayGameZoningAdapter zoningAdapter;
	PlayGameMainAdapter mainAdapter;
	
	TopBar bar;
	
	/**
	 * Created in initView; the bar's click listener set up earlier in initBar only runs after
	 * onCreate has finished, so popupWindow is set by then.
	 */
	PopupWindow popupWindow;
	private LinearLayout dialogLayout, btnDeatil, btnRecord, btnSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playgame_main_activity);
		initBar();
		initView();
		// Runs after initView because the cache callback calls parse, which writes into the header
		// views and adapters.
		initCache();
	}

	private void initBar() {
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getTitleText().setText("为女神打游戏");
		bar.getRightText().setVisibility(View.VISIBLE);
		bar.getRightText().setText("详情");
		bar.getRightText().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same bar button toggles the popup: a second tap closes it.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					int[] location = new int[2];
					bar.getBarLayout().getLocationOnScreen(location);
					
					// location[1] is the bar's top on screen, so the popup sits 4dp below the
					// bar's bottom and 4dp in from the right edge; for example a bar at y=50 with
					// height 96 and dpToPx(4)=8 gives y=154.
					popupWindow.showAtLocation(bar.getBarLayout(), Gravity.RIGHT | Gravity.TOP, 
							AppUtils.dpToPx(4), location[1] + bar.getBarLayout().getHeight() + AppUtils.dpToPx(4));
				}
			}
		});
		
	}
	
	private void initCache() {
		// Key is the local class name, the same key saveCache writes, so the cache holds this
		// screen's last saved first page.
		SolraLixTigerApp.diskCache.load(this.getLocalClassName(),BeibeiBase.class, 
				PlayGameList.getType(),new GetCallback() {

			@Override
			public void onFailure(Exception e) {
				// A cache miss or error still loads page 0 from the network.
				task(0);
			}

			@Override
			public void onSuccess(Object data) {
				BeibeiBase<PlayGameList> mData = (BeibeiBase<PlayGameList>) data;
				// Cached data is shown only until task(0) answers; that response replaces it
				// through parse with start 0.
				if(mData!=null)
					parse(mData,0);
				task(0);
			}
		});
	}
	
	private void initView() {
		
		lastFooterView = new XListViewFooter(this);
		
		dialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_playgame_popupwindow, null);
		// Focusable popup; the non-null background together with setOutsideTouchable lets a touch
		// outside the popup dismiss it.
		popupWindow = new PopupWindow(dialogLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		btnDeatil = (LinearLayout)dialogLayout.findViewById(R.id.btnDetail);
		btnDeatil.setOnClickListener(this);
		
		btnRecord = (LinearLayout)dialogLayout.findViewById(R.id.btnRecord);
		btnRecord.setOnClickListener(this);
		
		btnSearch = (LinearLayout)dialogLayout.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.mainlistview);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		// Footer and header are added before setAdapter at the end of this method, which older
		// ListView versions require.
		listView.addFooterView(lastFooterView);
		headView = getLayoutInflater().inflate(R.layout.playgame_main_head, null);
		btnJoin = (Button)headView.findViewById(R.id.joinButton);
		btnJoin.setText("女神报名处");
		guideButton = (ImageView)findViewById(R.id.guideBtn);
		guideButton.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		
		activityTime = (TextView)headView.findViewById(R.id.activityTime);
		activityList = (MyListView)headView.findViewById(R.id.activityList);
		activityGrid = (MyGridView)headView.findViewById(R.id.zoningGrid);
		activityGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The section grid's own adapter supplies the item; the record screen is opened in
				// mode 2 for that game's appid, with its name as the title.
				PlayGame playGame = (PlayGame) parent.getAdapter().getItem(position);
				if(playGame!=null){
					Intent intent = new Intent(PlayGameMainActivity.this,PlayGameMyRecordActivity.class);
					intent.putExtra("uiTitle", playGame.appname);
					intent.putExtra("uiType", 2);
					intent.putExtra("appid", playGame.appid);
					startActivity(intent);
				}
			}
		});
		
		ruleAdapter = new PlayGameRuleAdapter(this,0);
		zoningAdapter = new PlayGameZoningAdapter(this);
		
		activityList.setAdapter(ruleAdapter);
		activityGrid.setAdapter(zoningAdapter);
		
		listView.addHeaderView(headView);
		
		mainAdapter = new PlayGameMainAdapter(this);
		// The wrapper shows mainAdapter's items three per list row; the grid click position is
		// used directly as an index into mainAdapter's items.
		GridAdapterWrapper adapterWrapper = new GridAdapterWrapper(this, mainAdapter);
		adapterWrapper.setNumColumns(3);
		adapterWrapper.setOnGridItemClickListener(new OnGridItemClickListener() {
			
			@Override
			public void onGridItemClicked(View v, int position, long gridItemViewId) {
				PlayGame playGame = mainAdapter.getItem(position);
				if(playGame!=null){
					PlayGameGodActivity.toPlayGameGodActivity(PlayGameMainActivity.this, playGame.uid);
				}
			}
		});
		listView.setAdapter(adapterWrapper);
	}
	
	/**
	 * Sends the join request; whenever a response parses, its message is toasted, and only status
	 * 200 marks the user as joined, changes the button text and opens CallSoldiersActivity with
	 * isJoin set.
	 */
	private void joinTask(){
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		
		ApiClient.getWithParams(ApiUrls.GACT_JOIN, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {
			
			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null on failure means onFailure receives a null response and only
				// shows the network-error toast.
				if(isFailure)return null;
				return BeibeiBase.getMessage(rawJsonData);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData,BeibeiBase<Object> response) {
				if(response!=null){
					AppUtils.showToast(PlayGameMainActivity.this, response.message, Toast.LENGTH_SHORT);
					if(response.status==200){
						join = 1;
						btnJoin.setText("征召勇士");
						
						Intent intent3 = new Intent();  
						intent3.setClass(PlayGameMainActivity.this, CallSoldiersActivity.class);
						intent3.putExtra("isJoin", true);
						startActivity(intent3);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,String rawJsonData, BeibeiBase<Object> response) {
				AppUtils.showToast(PlayGameMainActivity.this, "网络错误", Toast.LENGTH_SHORT);
			}
			
		});
	}
	
	/**
	 * start 0 replaces the grid data and any other start appends to it; null or empty lists leave
	 * the matching adapter as it was, so stale prizes, sections or entries stay shown.
	 */
	final void parse(BeibeiBase<PlayGameList> response,int start){
		if(response!=null && response.attachment!=null){
			PlayGameList pList = response.attachment;
			if(pList!=null){
				
				if(pList.gactinfo!=null){			//玩游戏规则
					PlayGameRule rule = pList.gactinfo;
					// gactime holds HTML markup, so it is rendered through Html.fromHtml rather
					// than set as plain text.
					activityTime.setText(Html.fromHtml(rule.gactime));
					
					if(rule.prizes!=null && !rule.prizes.isEmpty()){
						ruleAdapter.setData(rule.prizes);
					}
				}
				
				// join is overwritten by every parse, including one from cached data, so the
				// button reflects the last response seen.
				join = pList.join;
				if(pList.join == 1){
					btnJoin.setText("征召勇士");
				}else{
					btnJoin.setText("女神报名处");
				}
				
				if(pList.games!=null && !pList.games.isEmpty()){		//游戏分区
					zoningAdapter.setData(pList.games);
				}
				
				if(pList.girls!=null&&!pList.girls.isEmpty()){
					// For example the first page (start 0) replaces the list, and the next request
					// with start 24 appends its entries after the first 24.
					if(start==0){
						mainAdapter.setData(pList.girls);
					}else {
						mainAdapter.setMoreData(pList.girls);
					}
				}
			}
		}
		// Runs even when the response or its attachment is null, so the footer leaves its loading
		// state after any successful request.
		lastFooterView.setState(0);
	}
	
	/**
	 * Writes the whole response under the class-name key read by initCache; a failed write is only
	 * logged.
	 */
	final void saveCache(BeibeiBase<PlayGameList> response){
		SolraLixTigerApp.diskCache
		.save(getLocalClassName(),
				response, 
				new PutCallback(){
					
					@Override
					public void onFailure(Exception e) {
						Logger.info("========", e.getMessage());
					}
					
					@Override
					public void onSuccess() {
						
					}});
	}
	
	
	/**
	 * Cleared by onLastItemVisible before it requests a page and set again by either task
	 * callback, so reaching the list end repeatedly starts only one load-more at a time.
	 */
	boolean isOk = true;
	

	/**
	 * start is the item offset and size fixes the page at 24 entries; both page 0 (initial load
	 * and pull-to-refresh) and later pages go through here.
	 */
	final void task(final int start){
		
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		params.put("start", String.valueOf(start));
		params.put("size", "24");
		
        ApiClient.getWithParams(ApiUrls.GACT_INDEX, params, new BaseJsonHttpResponseHandler<BeibeiBase<PlayGameList>>() {

			@Override
			protected BeibeiBase<PlayGameList> parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				if(isFailure)return null;
				return PlayGameList.getUserLists(rawJsonData);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
					BeibeiBase<PlayGameList> response) {
				// Only first pages are cached, so the cache never holds an appended page.
				if(start==0 && response!=null)
					saveCache(response);
				parse(response, start);
				// Both callbacks end the pull-to-refresh animation and clear the isOk guard,
				// whether the request came from a refresh or from a load-more.
				pullToRefreshListView.onRefreshComplete();
				isOk = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,  java.lang.Throwable throwable, String rawJsonData,
					BeibeiBase<PlayGameList> errorResponse) {
				pullToRefreshListView.onRefreshComplete();
				isOk = true;
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		task(0);
	}

	@Override
	public void onLastItemVisible() {
		// show the footer's loading state while the next page is requested
		lastFooterView.setState(2);
		// While a page request is in flight, the footer still shows loading but no second request
		// is sent.
		if(isOk){
			isOk = false;
			// getCount is the number of entries loaded so far; after two full pages it is 48,
			// which becomes the next start offset.
			task(mainAdapter.getCount());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.joinButton:
			// Only users with gender 2 may join; everyone else gets a toast and no request is
			// sent.
			if(SolraLixTigerApp.getInstance().adminInfo.gender==2){
				if(join == 1){			//已经报名
					intent.setClass(this, CallSoldiersActivity.class);
					startActivity(intent);
				}else{
					joinTask();
				}
			}else{
				Toast.makeText(this, "只有女神才能报名哦~\n勇士，选择属于你的女神为她征战吧！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.guideBtn:
			Intent intent2 = new Intent();        
			intent2.setAction("android.intent.action.VIEW");    
			// The guide page address carries the app's package name and is opened with a VIEW
			// intent, so it goes to whatever app handles web links.
			Uri content_url = Uri.parse("http://api.gameguide.example/gamegl.php?pname=" +CrashManagerConstants.PACKAGENAME);   
			intent2.setData(content_url);  
			startActivity(intent2);
			
			break;
		case R.id.btnDetail:			//游戏详情
			dismissPopupWindow();
			intent.setClass(this, PlayGameRuleActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btnRecord:			//我的记录
			dismissPopupWindow();
			intent.setClass(this, PlayGameMyRecordActivity.class);
			intent.putExtra("uiTitle", "我的记录");
			intent.putExtra("uiType", 1);
			startActivity(intent);
			
			break;
		case R.id.btnSearch:			//查找女神
			dismissPopupWindow();
			intent.putExtra("is_goddess", true);
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	private ImageView guideButton;

	/**
	 * Each popup menu action calls this before starting its screen so the popup does not stay open
	 * behind it.
	 */
	private void dismissPopupWindow(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	
}
