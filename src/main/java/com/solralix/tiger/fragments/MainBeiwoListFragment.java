/*
 * Shows topics in a pull-to-refresh list. On first creation it reads a disk-cached BeibeiBase,
 * keyed by the class name, through a callback object. Network pages come from loadPage, which
 * requests GET_PLATES with a start offset and a size of 25, and the response goes to
 * MainTopicResponseHandler. hasMore guards against repeated loads from onLastItemVisible: it is
 * cleared when such a load starts and set again in onLoadFinished. onLoadFinished, saveToCache,
 * showTopics and reload are not called inside this class.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.TopicAdapter2;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MainBeiwoListFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{

	XListViewFooter footer;
	
	TopicAdapter2 adapter;
	private ListView listView;	
	
	ArrayList<MainTopic> topics = new ArrayList<MainTopic>();
	
	/**
	 * True means a last-item load may start, and false means one is already in flight.
	 */
	boolean hasMore = true;

	PullToRefreshListView pullListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.listview_beiwo, container, false);
		
        footer = new  XListViewFooter(getActivity());

        pullListView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
		pullListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) this);
        pullListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener)this);
		listView = pullListView.getRefreshableView();
        // The footer is added here, before onActivityCreated sets the adapter.
        listView.addFooterView(footer);
        return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new MainTopicItemClickListener(this));
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built in onActivityCreated, so listView from onCreateView already exists.
		// showTopics later adds to topics and then notifies this adapter.
		adapter = new TopicAdapter2(getActivity(), topics);
        listView.setAdapter(adapter);
		
		if (topics!=null&&topics.size()>0) {
			adapter.notifyDataSetChanged();
		}else {
			// Uses the same class-name key as saveToCache, so a saved base is what a later first
			// creation reads back.
			SolraLixTigerApp.diskCache.load(this.getClass().getName(), BeibeiBase.class, Attachment.getType(), new BeiwoResponseCallback(this));
		}
	}
	
	@Override
	public void onLastItemVisible() {
		footer.setState(2);
		if(hasMore){
			hasMore = false;
			// The start is the current size minus one. For example, 25 topics request start 24,
			// and an empty list requests -1.
			loadPage(topics.size() - 1);
		}		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh requests start 0 but does not clear topics here.
		loadPage(0);
	}
	
	final void loadPage(int page){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("token",""+SolraLixTigerApp.getInstance().getToken());
		params.put("start",String.valueOf(page));
		params.put("size", "25");
		params.put("resolution", ScreenSize.resolution);
		ApiClient.getWithParams(ApiUrls.GET_PLATES, params, new MainTopicResponseHandler(this, page));
	}

	/**
	 * Reopens the hasMore guard and ends the pull indicator, whichever path started the load.
	 */
	void onLoadFinished() {
		hasMore = true;
		pullListView.onRefreshComplete();
		footer.setState(0);
	}

	void saveToCache(BeibeiBase base) {
		SolraLixTigerApp.diskCache.save(getClass().getName(), base, new BeiwoActionCallback(this));
	}

	// Appends the headline and hot topics and broadcasts the comment count
	void showTopics(BeibeiBase base) {
		if (base != null) {
			Attachment attachment = (Attachment) base.attachment;
			if (attachment != null) {
				if (attachment.plate != null) {
					// The plate is flagged as a headline before it is appended after any topics
					// already held.
					attachment.plate.setHeadlines(true);
					topics.add(attachment.plate);
					adapter.notifyDataSetChanged();
				}
				if (attachment.hotbw != null && !attachment.hotbw.isEmpty()) {
					topics.addAll(attachment.hotbw);
					// The adapter is notified whenever a plate or hot topics are added.
					adapter.notifyDataSetChanged();
				}
				// The comment count goes out as a local broadcast, only while the fragment is
				// attached to an activity.
				Intent intent = new Intent("com.solralix.tiger.num.topic.action");
				intent.putExtra("num", attachment.bwCmt);
				if (getActivity() != null) {
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}
			}
		}
		// The footer is reset even when base or its attachment is null.
		footer.setState(0);
	}

	void reload() {
		loadPage(0);
	}
}
