/*
 * Shows a pull-to-refresh list of recent topics for the current user, with a header above it that
 * holds the created-nest, joined-nest and new-member rows. The list pages 20 items at a time. An
 * initial setRefreshing or a pull reaches onRefresh, which resets the offset, and reaching the
 * bottom while scrolling calls loadMore, which raises it. Both paths go through requestTopics,
 * which keeps the request handle so that a page request waits until the previous one ends. The
 * static updateHeaderViews fills the header from the count and flag fields.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.BeiWoJoinActivity;
import com.solralix.tiger.BeiWoMemberActivity;
import com.solralix.tiger.CreateMyNestActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MyCreationActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.MyNestTopicsAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MyNestFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{

	PullToRefreshListView topicsList;
	RelativeLayout newGuysJoinedLayout;
	private RelativeLayout createdNestLayout, joinedNestLayout;
	TextView createdNestText, joinedNestText, emptyText,newTopicText;
	Button joinButton;

	MyNestTopicsAdapter adapter;
	private ListView listView;
	XListViewFooter footer1;
	View headerView;
	/**
	 * Read by updateHeaderViews: a createdFlag of 1 selects the created-nest texts and lets
	 * newMemberCount decide whether the new-member row shows.
	 */
	int newMemberCount, joinedCount, createdFlag;
	private RequestHandle requestHandle;
	/**
	 * Tells requestTopics whether a call is a page request, which moves the footer to state 2, or
	 * a full reload; it starts as REFRESH because the first load is a refresh.
	 */
	NestRefreshMode loadState = NestRefreshMode.REFRESH;

	enum NestRefreshMode{
		LOAD_MORE,REFRESH;
	}

	/**
	 * Last values seen in onScroll, kept so onScrollStateChanged can tell whether the last row is
	 * on screen.
	 */
	private int firstVisible;
	private int visibleCount;
	private int totalCount;

	/**
	 * Start index sent to the server: onRefresh resets it to 0 and each loadMore raises it by 20,
	 * matching the page size in requestTopics.
	 */
	private int pageOffset;

	// Position halfway between the given offset and the bottom of the list.
	static int midpointToBottom(MyNestFragment fragment, int top) {
		// For a list 500 pixels high and a top of 100, the result is (500 - 100) / 2 + 100 = 300;
		// integer division drops any half pixel.
		return (fragment.topicsList.getHeight() - top) / 2 + top;
	}

	// Updates the header texts for the created and joined nests.
	static void updateHeaderViews(MyNestFragment fragment) {
		// Only a flag of exactly 1 counts as having created a nest; any other value, including the
		// default 0, shows the create prompt and always hides the new-member row.
		if (fragment.createdFlag == 1) {
			fragment.createdNestText.setText("我创建的贝窝");
			fragment.joinButton.setText(fragment.newMemberCount + "人新加入你的贝窝");
			if (fragment.newMemberCount > 0) {
				fragment.newGuysJoinedLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.newGuysJoinedLayout.setVisibility(View.GONE);
			}
		} else {
			fragment.createdNestText.setText("创建贝窝");
			fragment.joinButton.setText("你还没有创建贝窝哟");
			fragment.newGuysJoinedLayout.setVisibility(View.GONE);
		}
		// The joined count is shown on both branches.
		fragment.joinedNestText.setText("我加入的贝窝(" + fragment.joinedCount + ")");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_my_nest,container,false);
		// Inflated with no parent because addHeaderView attaches it to the list later.
		headerView = inflater.inflate(R.layout.header_my_nest,null);
		View header = headerView;
		emptyText = (TextView) view.findViewById(R.id.emptyView_);
		joinButton = (Button) header.findViewById(R.id.new_guys_joined_btn);
		joinButton.setOnClickListener(this);
		newGuysJoinedLayout = (RelativeLayout) header.findViewById(R.id.new_guys_joined_rl);
		topicsList = (PullToRefreshListView)view.findViewById(R.id.my_nest_topics_list);
		topicsList.setOnRefreshListener(this);
		adapter = new MyNestTopicsAdapter(new ArrayList<MyNestTopics>(), getActivity());
		listView = topicsList.getRefreshableView();
		footer1 = new XListViewFooter(getActivity());
		// The footer starts in state 1; requestTopics moves it to state 2 only for page loads.
		footer1.setState(1);
		footer1.setOnClickListener(new MyNestRefreshClickListener(this));
		// The footer and header are added before setAdapter, the order older ListView versions
		// require for header and footer rows.
		listView.addFooterView(footer1);
		listView.setHeaderDividersEnabled(false);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		// The inner ListView, not the pull-to-refresh wrapper, gets the scroll and item listeners,
		// so the onScroll counts include the header and footer rows.
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new MyNestItemClickListener(this));

		createdNestLayout = (RelativeLayout) header.findViewById(R.id.me_created_nest_rl);
		createdNestLayout.setOnClickListener(this);
		// Both rows use the same child id, so each text is looked up inside its own row rather
		// than across the whole header.
		createdNestText = (TextView) createdNestLayout.findViewById(R.id.metBeiwoName);
		joinedNestLayout = (RelativeLayout)header.findViewById(R.id.nest_me_joined_rl);
		joinedNestLayout.setOnClickListener(this);
		joinedNestText = (TextView) joinedNestLayout.findViewById(R.id.metBeiwoName);
		newTopicText = (TextView) header.findViewById(R.id.new_topic_tv);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no items yet, setRefreshing shows the refresh indicator and lets the library call
		// onRefresh to load the first page.
		if (adapter.getCount()>0) {
			adapter.notifyDataSetChanged();

		}else {
			topicsList.setRefreshing();
		}
	}
	private void requestTopics(){
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("start", pageOffset+"");
		params.put("size", 20+"");
		// Built from the same URL and params as the request, so each page offset gives a distinct
		// path for the handler.
		String cachePath = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_LAST_TOPICS, params);
		if (loadState == NestRefreshMode.LOAD_MORE) {
			footer1.setState(2);
		}
		// This call's handle is kept, so loadMore's busy check can see a request still running.
		requestHandle = ApiClient.getWithHandle(ApiUrls.GET_LAST_TOPICS, params,new MyNestTopicsHandler(this, cachePath));
	}

	final void loadMore(){
		// Skips the call while a request is still pending, so repeated scroll events at the bottom
		// don't skip pages; for example, offset 0 becomes 20 and the next request asks for items
		// 20 to 39.
		if (requestHandle==null||requestHandle.isFinished()||requestHandle.isCancelled()) {
			loadState = NestRefreshMode.LOAD_MORE;
			pageOffset += 20;
			requestTopics();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_guys_joined_btn:
			Intent intent = new Intent(getActivity(),BeiWoMemberActivity.class);
			intent.putExtra("uid", SolraLixTigerApp.getInstance().getMuid());
			intent.putExtra("from", 1);
			// Both launches that return a result use request code 8.
			startActivityForResult(intent, 8);
			break;
		case R.id.me_created_nest_rl:
			if (createdFlag==1) {
				Intent intent1= new Intent(getActivity(), MyCreationActivity.class);
				startActivityForResult(intent1, 8);
			}else {
				Intent intent1= new Intent(getActivity(), CreateMyNestActivity.class);
				startActivityForResult(intent1, 8);
			}
			break;
		case R.id.nest_me_joined_rl:
			Intent intent2 = new Intent(getActivity(),BeiWoJoinActivity.class);
			intent2.putExtra("uid", SolraLixTigerApp.getInstance().getMuid());
			intent2.putExtra("from", 0);
			// Started without a result, unlike the two launches above.
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadState = NestRefreshMode.REFRESH;
		pageOffset = 0;
		requestTopics();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when a scroll settles or a fling starts while the last row is visible; with first
		// 15, visible 6 and total 21, 15 + 6 >= 21 triggers loadMore.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&&view.getAdapter()!=null
				&&firstVisible+visibleCount>=totalCount) {
			loadMore();
		}
	}
	/**
	 * Public entry for other screens to force a reload through the same pull-to-refresh path.
	 */
	public final void refreshList(){
		topicsList.setRefreshing();
	}
}
