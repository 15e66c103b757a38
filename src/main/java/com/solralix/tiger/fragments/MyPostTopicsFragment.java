/*
 * Lists the current user's own topics with pull-to-refresh and 20-item paging, using the same
 * scheme as the nest topics screen but without a header. onViewCreated starts a refresh, which
 * resets the offset and hides the empty text. Scrolling to the bottom calls loadMore, which raises
 * the offset. requestTopics builds each request and stores its handle so that loadMore waits until
 * the previous request ends.
 */
package com.solralix.tiger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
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
import java.util.List;

public class MyPostTopicsFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{

	PullToRefreshListView topicsList;
	MyNestTopicsAdapter adapter;
	/**
	 * Backing list handed to the adapter in onCreateView; a new one is made each time the view is
	 * created.
	 */
	private List<MyNestTopics> topics;

	XListViewFooter footer;
	private ListView listView;
	TextView emptyText;
	private RequestHandle requestHandle;

	private int firstVisible;
	private int visibleCount;
	private int totalCount;

	/**
	 * Page start sent as the start param: 0 after a refresh, plus 20 for each loadMore.
	 */
	private int pageOffset;

	PostRefreshMode loadState = PostRefreshMode.REFRESH;

	enum PostRefreshMode{
		LOAD_MORE,REFRESH;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_my_post_topics,container,false);
		topicsList = (PullToRefreshListView)view.findViewById(R.id.my_post_topics_list);
		topicsList.setOnRefreshListener(this);
		emptyText = (TextView)view.findViewById(android.R.id.empty);
		listView = topicsList.getRefreshableView();
		topics = new ArrayList<>();
		adapter = new MyNestTopicsAdapter(topics,getActivity());
		listView.setAdapter(adapter);
		footer = new XListViewFooter(getActivity());
		footer.setState(1);
		footer.setOnClickListener(new MyPostRefreshClickListener(this));
		listView.addFooterView(footer);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new MyPostItemClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	private void requestTopics(){
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("start", pageOffset+"");
		params.put("size", 20+"");
		// Uses the same URL and params as the request and is passed to the handler as its cache
		// path.
		String cachePath = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GET_MY_TOPICS, params);
		if (loadState == PostRefreshMode.LOAD_MORE) {
			// The footer shows state 2 only while a further page loads; a refresh leaves it as it
			// is.
			footer.setState(2);
		}
		requestHandle = ApiClient.getWithHandle(ApiUrls.GET_MY_TOPICS, params, new PostTopicsResponseHandler(this, cachePath));
	}

	final void loadMore(){
		// Allows a new page only when no request is pending, so repeated scroll events at the
		// bottom request each offset once.
		if (requestHandle==null||requestHandle.isFinished()||requestHandle.isCancelled()) {
			loadState = PostRefreshMode.LOAD_MORE;
			pageOffset += 20;
			requestTopics();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No view ids are handled, so every click is ignored.
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadState = PostRefreshMode.REFRESH;
		pageOffset = 0;
		// The empty text is hidden before each reload.
		emptyText.setVisibility(View.GONE);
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
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&&view.getAdapter()!=null
				&&firstVisible+visibleCount>=totalCount) {
			loadMore();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each new view starts with a refresh, so the list loads on first show and again after the
		// view is recreated.
		topicsList.setRefreshing();
	}
}
