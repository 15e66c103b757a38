/*
 * Lists the topics of one plate in pages of 20 and lets the user join, leave, publish or open a
 * topic. Loading runs in TopicLoadTask. onCreate, pull-to-refresh and onNewIntent request page 0,
 * and the scroll listener requests later pages when the last row shows and more remain.
 * fetchTopics gets each result and also records the user's membership state, and the task's
 * callbacks then replace or extend the adapter and switch the footer, publish button and title bar
 * action to match. Results from the topic screen and from the topic editor are patched into the
 * adapter in onActivityResult.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.TopicGroupAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.TopicsAttach;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.JoinBeiwoController;
import com.solralix.tiger.task.QuitRoomRequest;
import com.solralix.ui.dialog.ListMenuDialog;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题集合
 */

public class TopicListActivity extends RootActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	TopBar titleBar;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private BasicLoadingView loadingView;
	private XListViewFooter footerView;
	private TopicGroupAdapter topicAdapter;
	private TopicLoadTask loadTask;
	
	/**
	 * These hold the last values seen by onScroll, so that onScrollStateChanged can tell whether
	 * the bottom of the list is visible.
	 */
	private int totalItemCount;
	private int firstVisibleItem;
	private int visibleItemCount;
	/**
	 * fetchTopics sets this from the response on the task's worker thread, and the UI thread reads
	 * it; 1 selects the publish action, and any other value selects the join action.
	 */
	int memberState;

	private TopicsAttach topicsAttach;
	
	private String title = "今日贝窝话题";
	long plateId  = 0;
	/**
	 * The two request codes tell onActivityResult whether a topic screen or the editor returned.
	 */
	private int commentRequestCode = 653;
	int editRequestCode = 651;
	private boolean isOlder = false;
	
	private LinearLayout publishButton;
	ImageView publishIcon;
	TextView publishLabel;
	
	boolean isOwnBeiwo = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plateId = getIntent().getLongExtra("pid", 0);
		isOlder = getIntent().getBooleanExtra("older", false);
		
		title = getIntent().getStringExtra("title");
		isOwnBeiwo = getIntent().getBooleanExtra("is_my_own_beiwo_and_already_in_use", false);
		// A null or empty title extra falls back to a label chosen by the older flag.
		if (title == null || title.equals("")) {
			if (isOlder) {
				title = "往期话题";
			}else {
				title = "今日贝窝话题";
			}
		}
		setContentView(R.layout.activity_topic_list_layout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);

		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.solralix.tiger.receive.register");
		filter.addAction("com.solralix.tiger.receive.loginend");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(loginReceiver, filter);

		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		if (isOlder) {
			titleBar.getRightText().setVisibility(View.VISIBLE);
			titleBar.getRightText().setText("加入贝窝");
		}else {
			titleBar.getRightText().setVisibility(View.VISIBLE);
			titleBar.getRightText().setText("往期话题");
		}
		titleBar.getTitleText().setText(title);

		
		publishButton = (LinearLayout) this.findViewById(R.id.publish_btn);
		publishIcon = (ImageView) this.findViewById(R.id.publish_icon);
		publishLabel = (TextView) this.findViewById(R.id.publish_lable);
		pullListView = (PullToRefreshListView) this.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) this.findViewById(R.id.loadLayout);
		// Only pull-down refresh is enabled; further pages come from the scroll listener.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		listView.setDivider(null);
		footerView = new XListViewFooter(this);
		// The footer is added before setAdapter, and the load task drives its state.
		listView.addFooterView(footerView);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);

		topicAdapter = new TopicGroupAdapter(this);

		listView.setAdapter(topicAdapter);
		titleBar.getRightText().setOnClickListener(new TopicListActionClickListener(this));


		publishButton.setOnClickListener(this);
		
		pullListView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		
		// This must come last, because the task's callbacks use the adapter, footer, loading view
		// and publish views set up above.
		loadTopics(0);
	}

	/**
	 * Field initializers run before onCreate, so this receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver loginReceiver = new TopicListFinishReceiver(this);
	
	final void joinBeiwo(){
		new JoinBeiwoController(TopicListActivity.this, plateId, new TopicListPublishCallback(TopicListActivity.this));
	}

	void showMoreDialog(){
		String[] items = {"退出贝窝"};
		new ListMenuDialog(this, "更多操作", items, new TopicListMoreItemListener(this)).show();
	}

	void showSharedDialog(){
		Intent intent = new Intent(this, com.solralix.tiger.conch.ShareBeikeActivity.class);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	void quitBeiwo(){
		new QuitRoomRequest(this, plateId, new TopicListJoinCallback(this));
	}

	
	/**
	 * Returns null when the response is not a success; on success every picture url in the result
	 * has ScreenSize.baseUrl prepended, and memberState is refreshed from the response.
	 */
	private TopicsAttach fetchTopics(int start, int size, long plateId,boolean readCache ,boolean writeCache){
		HashMap<String, String> params = new HashMap<String, String>();

		String url = ApiUrls.GET_TOPICES;
		params.put("uid", muid+"");
		params.put("token", token);
		params.put("pid", plateId+"");
		params.put("start", start+"");
		params.put("size", size+"");
		
		// The two cache flags are passed straight through to loadStringCached.
		String json = ApiClient2.loadStringCached(ApiClient2.appendParams(params, url),readCache,writeCache);
		if (!ApiClient.isJsonOrArray(json)) {
			return null;
		}
		BeibeiBase attachment = TopicsAttach.getTopics(json);
		// Urls are prefixed only when topics are present; each call parses fresh objects from the
		// JSON, so each picture gets the prefix once.
		if (attachment != null && attachment.attachment != null &&   ((TopicsAttach)attachment.attachment).getTopics() != null) {
			memberState = ((TopicsAttach)attachment.attachment).getIsmember();
			List<Topic> topics = ((TopicsAttach)attachment.attachment).getTopics();
			for (Topic topic : topics) {
				ArrayList<NewZiPaiFile> pics = topic.getPic();
				if (pics != null) {
					for (NewZiPaiFile file : pics) {
						file.big = ScreenSize.baseUrl+file.big;
						file.small = ScreenSize.baseUrl+file.small;
					}
				}
			}
		}
		// A response whose attachment has no topic list is still returned, just without the prefix
		// step.
		return attachment == null ? null : (TopicsAttach)attachment.attachment;
	}
	
	
	private  final class TopicLoadTask extends AsyncTask<Void, TopicsAttach, TopicsAttach>{

		private int pageStart;
		private int pageSize;
		private long plateId;
		
		private TopicLoadTask(int pageStart, long plateId){
			this.pageStart = pageStart;
			// Every request uses the same page size of 20.
			this.pageSize = 20;
			this.plateId = plateId;
		}

		@Override
		protected TopicsAttach doInBackground(Void... params) {

			// For page 0, a fetch with readCache false and writeCache true is shown first through
			// onProgressUpdate; every page then returns a fetch with readCache true and writeCache
			// false to onPostExecute.
			if (pageStart == 0) {
				publishProgress(fetchTopics(pageStart, pageSize, plateId,false ,true));
			}
			
			return fetchTopics(pageStart, pageSize, plateId,true,false);
		}

		@Override
		protected void onPostExecute(TopicsAttach result) {
			super.onPostExecute(result);
			pullListView.onRefreshComplete();
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			if (result != null) {
				// Page 0 replaces the adapter's data and later pages append to it; a null result
				// keeps what is already shown.
				if (pageStart == 0) {
					topicsAttach = result;
					topicAdapter.setAttach(topicsAttach);
				}else {
					topicAdapter.appendTopics(result.getTopics());
				}
			}
			// The footer hides once the adapter holds the reported total; e.g. a total of 45 with
			// 40 rows shows the footer in state 0, and it hides after the next page brings the
			// count to 45.
			if (topicsAttach != null && topicsAttach.getTotal() <= topicAdapter.getCount()) {
				footerView.hide();
			}else {
				footerView.setState(0);
			}

			if (memberState == 1) {	
				publishIcon.setImageResource(R.drawable.btn_beiwo_publish);
				publishLabel.setText("发表新帖子");
				// For members, the right-hand text shows the management label on the user's own
				// plate and the more label elsewhere.
				if (isOwnBeiwo) {
					titleBar.getRightText().setText("管理");
				}else {
					titleBar.getRightText().setText("更多");
				}
			}else {
				publishIcon.setImageResource(R.drawable.btn_beiwo_join);
				publishLabel.setText("加入贝窝");
			}

			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Page 0 shows the full loading view only when nothing is listed yet, so a refresh
			// keeps the old rows visible; later pages show footer state 2 instead.
			if (pageStart == 0) {
				footerView.hide();
				if (topicAdapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			}else {
				footerView.setState(2);
			}
		}

		@Override
		protected void onProgressUpdate(TopicsAttach... values) {
			super.onProgressUpdate(values);
			if (pageStart == 0 && values != null && values.length > 0 && values[0] != null) {
				topicsAttach = values[0];
				topicAdapter.setAttach(topicsAttach);
			}
		}
		
		
		
	}
	
	private void loadTopics(int start){
			// loadTask keeps the latest task so the scroll listener can skip starting a page while
			// one is running; page 0 loads start without that check.
			loadTask = new TopicLoadTask(start, plateId);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		//主题详情返回
		if (requestCode == commentRequestCode) {
			if (data == null) {
				return;
			}
			int position = data.getIntExtra("position", -1);
			// The returned position was sent out as a list position that includes headers, so the
			// header count is subtracted to get the adapter index.
			topicAdapter.removeTopic(position-listView.getHeaderViewsCount());
			//编辑主题返回
		}else if (requestCode == editRequestCode) {
			Topic topic = (Topic) data.getSerializableExtra("topic");
			int offset = 0;
			// Counts the leading run of items that have type -1 or are pinned (top 1), so the
			// edited topic is inserted right after them; e.g. [type -1, pinned, normal] gives
			// offset 2.
			for (int i = 0; i < topicAdapter.getTopics().size(); i++) {
				Topic item = topicAdapter.getTopics().get(i);
				if (item.getType() == -1 || item.getTop() == 1) {
					offset++;
				}else {
					break;
				}
			}
			if (offset > topicAdapter.getTopics().size()) {
				offset = topicAdapter.getTopics().size();
			}
			
			topicAdapter.addTopic(offset, topic);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
			case R.id.right:
			case R.id.title_right:
				Intent intent = new Intent(this,OldTimeyPlate.class);
				startActivity(intent);
				break;
		case R.id.publish_btn:
			// Members publish after LoginGate passes, and non-members are sent to join instead.
			if (memberState == 1) {
				LoginGate.openLoginOrRun(this, new TopicListPublishClickListener(this),0);
			}else {
				joinBeiwo();
			}
			break;
		}

		
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires on idle or fling when the last row, with the footer counted, is on screen and no
		// load is running; e.g. first 14 with 7 visible out of 21 gives 21 >= 21.
		if((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)&&
				view.getAdapter() != null&&firstVisibleItem +visibleItemCount>=totalItemCount&&(loadTask == null || loadTask.getStatus()!=AsyncTask.Status.RUNNING)){
			// load the next page
			if (topicsAttach != null && topicAdapter.getCount() < topicsAttach.getTotal()) {
				// The next page starts at the current adapter count, so with 20 rows it loads from
				// 20; loading stops once the count reaches the total.
				loadTopics(topicAdapter.getCount());
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Topic) {
			Topic topic = (Topic) item;
			// Items with type -1 don't open; other items open the topic screen with their list
			// position, which comes back in onActivityResult.
			if (topic.getType() != -1) {
			Intent intent = new Intent(TopicListActivity.this,TopicCommentListActivity.class);
			intent.putExtra("tid", topic.getId());
			intent.putExtra("pid", plateId);
			intent.putExtra("position", position);
			startActivityForResult(intent, commentRequestCode);
			}
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the plate id and the older flag are read again; the title and right-hand text set
		// in onCreate stay as they were.
		plateId = intent.getLongExtra("pid", 0);
		isOlder = intent.getBooleanExtra("older", false);

		loadTopics(0);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(loginReceiver);
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page 0, which replaces the adapter's data when the task finishes.
		loadTopics(0);

	}
}
