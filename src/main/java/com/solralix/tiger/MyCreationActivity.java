/*
 * Shows one user's created board: a header with its name, intro, icon and status, and below it a
 * paged list of topics or supporters. There are two modes: the user's own creations, or support
 * mode, which shows the publish/support button and different titles. onStart and pull-to-refresh
 * request the board info. loadList fetches a page of the kind chosen by tabType. Pages are 20
 * long, and offset resets to 0 on refresh and grows by 20 on each load-more. A topic returned from
 * another screen is put in place after the pinned entries without reloading.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.MyNestTopicsAdapter;
import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.task.JoinBeiwoController;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCreationActivity extends RootActivity implements OnScrollListener, OnRefreshListener<ListView>{

	PullToRefreshListView pullList;
	ListView contentList;
	MyNestTopicsAdapter adapter;
	SupportersAdapter supporterAdapter;
	/**
	 * Saved by onScroll so that onScrollStateChanged can tell when the list end is visible.
	 */
	private int firstVisible, visibleCount, totalCount;
	/**
	 * Start index sent as "start"; it moves in steps of 20 to match the "size" of 20.
	 */
	private int offset;
	/**
	 * Only the last list request; loadMore checks it to avoid overlapping page loads.
	 */
	private RequestHandle requestHandle;
	enum LoadType {LOAD_MORE, REFRESH}
	int tabType;
	/**
	 * LOAD_MORE makes loadList show footer state 2 while the page loads; REFRESH leaves the footer
	 * alone.
	 */
	LoadType loadType = LoadType.REFRESH;
	XListViewFooter footer;
	TextView newTopicsTv;

	long pid;
	private long toUid;
	TopBar titleBar;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	View headerView;
	ImageView nestLogo, publishIcon;
	private ImageView rightArrow;
	TextView nestNameTv, nestDescTv, supportersNumTv, publishLabel;
	/**
	 * Starts at 0 and changes only through addSupporter.
	 */
	int supporterCount;
	LinearLayout publishBtn;
	View splitLine;
	boolean supportMode = false;
	/**
	 * Opens the own-creations mode, because the "support" extra is absent and onCreate reads it as
	 * false.
	 */
	public static void startCreations(Activity activity, long uid, long pid){
		Intent intent = new Intent(activity, MyCreationActivity.class);
		intent.putExtra("touid", uid);
		intent.putExtra("pid", pid);
		activity.startActivity(intent);
	}
	
	public static void startSupport(Activity activity, long uid, long pid){
		Intent intent = new Intent(activity, MyCreationActivity.class);
		intent.putExtra("support", true);
		intent.putExtra("touid", uid);
		intent.putExtra("pid", pid);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the current user's muid when no target uid is passed; pid falls back to 0.
		toUid = getIntent().getLongExtra("touid", muid);
		pid = getIntent().getLongExtra("pid", 0);
		supportMode = getIntent().getBooleanExtra("support", false);
		setContentView(R.layout.activity_my_creation);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("我创建的");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("管理");
		titleBar.getRightText().setOnClickListener(new ManageNestClickListener(this));
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		headerView = getLayoutInflater().inflate(R.layout.header_my_creation, null);
		// The header stays hidden until something makes it visible.
		headerView.setVisibility(View.GONE);
		publishBtn = (LinearLayout) findViewById(R.id.publish_btn);
		// Starts as a reload action; showPublishButton later swaps in the publish listener.
		publishBtn.setOnClickListener(new ReloadClickListener(this));
		publishIcon = (ImageView)findViewById(R.id.publish_icon);
		publishLabel = (TextView)findViewById(R.id.publish_lable);
		splitLine = findViewById(R.id.my_creation_split_line_view);
		pullList = (PullToRefreshListView)findViewById(R.id.topics_or_supporters_list);
		pullList.setOnScrollListener((OnScrollListener) this);
		pullList.setOnRefreshListener((OnRefreshListener<ListView>) this);
		adapter = new MyNestTopicsAdapter(new ArrayList<MyNestTopics>(), this);
		contentList = pullList.getRefreshableView();
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(new ItemClickListener(this));
		footer = new XListViewFooter(this);
		// Footer begins in state 1; loadList sets state 2 only for load-more.
		footer.setState(1);
		contentList.addFooterView(footer);
		footer.setOnClickListener(new RetryClickListener(this));
		nestLogo = (ImageView) headerView.findViewById(R.id.nest_logo_iv);
		nestNameTv = (TextView) headerView.findViewById(R.id.nest_name_tv);
		nestDescTv = (TextView) headerView.findViewById(R.id.nest_desc_tv);
		supportersNumTv = (TextView) headerView.findViewById(R.id.nest_creation_supporters_num_tv);
		contentList.addHeaderView(headerView);
		newTopicsTv = (TextView) headerView.findViewById(R.id.new_topics_or_supporters_tv);
		rightArrow = (ImageView) headerView.findViewById(R.id.nest_right_arrow);
		rightArrow.setVisibility(View.INVISIBLE);
		// Support mode shows the button and divider and retitles the screen; otherwise both stay
		// hidden.
		if(supportMode){
			publishBtn.setVisibility(View.VISIBLE);
			splitLine.setVisibility(View.VISIBLE);
			titleBar.getTitleText().setText("TA创建的");
			titleBar.getRightText().setText("支持创建");
		}else {
			publishBtn.setVisibility(View.GONE);
			splitLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Status 1 shows the topics label and hides the count. Status 15 shows the supporters label
	 * and the given count. Status 10 shows "under review". Other statuses and a null plate leave
	 * the header as it was.
	 */
	final void showNestInfo(int supporters, Plate plate){
		if(plate != null){
			nestNameTv.setText(plate.getName());
			nestDescTv.setText(plate.getIntro());
			imageLoader.displayImage(plate.getIcon(), nestLogo, displayOptions);
			int status = plate.getStatus();
			if(status == 1){
				newTopicsTv.setText("最新话题");
				supportersNumTv.setVisibility(View.GONE);
			}else if(status == 15){
				newTopicsTv.setText("支持我的人");
				supportersNumTv.setText("已有"+supporters+"人支持");
			}else if(status == 10){
				supportersNumTv.setVisibility(View.VISIBLE);
				newTopicsTv.setText("");
				supportersNumTv.setText("审核中");
			}
		}
	}

	/**
	 * The outcome is delivered to SupportCallback.
	 */
	final void requestSupport(){
		new JoinBeiwoController(this, pid, new SupportCallback(this));
	}

	/**
	 * Updates the count locally without asking the server again.
	 */
	final void addSupporter(){
		supporterCount++;
		supportersNumTv.setText("已有"+supporterCount+"人支持");
	}

	final void showPublishButton(){
		publishBtn.setVisibility(View.VISIBLE);
		splitLine.setVisibility(View.VISIBLE);
		publishIcon.setBackgroundResource(R.drawable.btn_beiwo_publish);
		publishLabel.setText("发表帖子");
		publishBtn.setOnClickListener(new PublishClickListener(this));
	}
	
	final void loadList(){
		// tabType 10 makes no request; it posts message 1 to the handler after 500 ms. tabType 15
		// loads supporters, 1 loads topics, and any other value loads nothing.
		if(tabType==10){
			handler.sendEmptyMessageDelayed(1, 500);
		}
		else if(tabType==15){
			RequestParams params = new RequestParams();
			params.put("uid", ""+toUid);
			params.put("start", ""+offset);
			params.put("size", "20");
			// pid narrows the supporter list only in support mode, while the topic request always
			// sends pid.
			if(supportMode){
				params.put("pid", ""+pid);
			}
			// The full query URL is built from the same params and handed to the response handler
			// together with them.
			String realUrl2 = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_BW_MEMBERS_LIST, params);
			if(loadType==LoadType.LOAD_MORE){
				footer.setState(2);
			}
			// The handle is kept so loadMore can tell whether this request is still running.
			requestHandle = ApiClient.getWithHandle(ApiUrls.GET_BW_MEMBERS_LIST, params, new SupportersResponseHandler2(this, realUrl2));
		}else if(tabType==1){
			RequestParams params = new RequestParams();
			params.put("uid", ""+toUid);
			params.put("start", ""+offset);
			params.put("size", "20");
			params.put("pid", ""+pid);
			String realUrl1 = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_TOPICES, params);
			if(loadType==LoadType.LOAD_MORE){
				footer.setState(2);
			}
			requestHandle = ApiClient.getWithHandle(ApiUrls.GET_TOPICES, params, new MyTopicsResponseHandler(this, realUrl1));
		}
		
	}

	/**
	 * A refresh restarts from offset 0 and reloads both the header info and the first page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadType = LoadType.REFRESH;
		offset = 0;
		loadInfo();
		loadList();
	}

	/**
	 * A new page starts only when no list request is running. For example, offset goes 0, 20, 40
	 * across three completed loads, and a scroll during a running request changes nothing.
	 */
	final void loadMore(){
		if(requestHandle==null||requestHandle.isFinished()||requestHandle.isCancelled()){
			loadType = LoadType.LOAD_MORE;
			offset += 20;
			loadList();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalCount = totalItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops or flings with the last row visible. For example, first 5
		// plus 10 visible reaches 15 total. The total counts the header and footer rows too.
		if((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& view.getAdapter()!=null && (firstVisible+visibleCount>=totalCount)){
			loadMore();
		}
	}
	
	/**
	 * Runs each time the screen becomes visible, including on return from other screens, so the
	 * header info is fetched again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadInfo();
	}

	final void loadInfo(){
		RequestParams params = new RequestParams();
		params.put("uid", ""+toUid);
		if(supportMode){
			params.put("pid", ""+pid);
		}
		String realUrl1 = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_MY_CREATED, params);
		// Shows the refresh indicator only if it is not already showing.
		if(!pullList.isRefreshing()){
			pullList.setRefreshing();
		}
		// This request is not stored in requestHandle, so it does not block loadMore.
		ApiClient.getWithParams(ApiUrls.GET_MY_CREATED, params, new NestInfoResponseHandler2(this, realUrl1));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Request 651 returns the new topic in the "topic" extra. The loop counts the leading
			// entries that have type -1 or top 1 and stops at the first regular entry. For
			// example, [pinned, pinned, normal] gives index 2, so the topic goes right after the
			// pinned ones.
			if(requestCode == 651){
				Topic topic = (Topic) data.getSerializableExtra("topic");
				MyNestTopics nestTopic = Topic.convertTo(topic);
				int index = 0;
				for(int i = 0; i < adapter.getTopics().size(); i++){
					MyNestTopics item = adapter.getTopics().get(i);
					if(item.getType() != -1 && item.getTop() != 1){
						break;
					}
					index++;
				}
				if(index > adapter.getTopics().size()){
					index = adapter.getTopics().size();
				}
				adapter.insertTopic(index, nestTopic);
			}
		}
	}
	/**
	 * Receives the delayed message 1 that loadList posts for tabType 10.
	 */
	private Handler handler = new MyCreationHandler(this);
}
