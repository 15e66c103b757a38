/*
 * Drives a pull-to-refresh list of a topic's replies. It first shows a header and list read from
 * private cache files, then pages the server. There are two modes: paging by tid with start, only
 * and order, or cursor paging around a reply id (tdid) with a direction. Requests go through
 * requestDetails, and TopicDetailResponseHandler writes back into this controller's
 * package-visible fields: the list, tid, topic, up and down, and the loading and direction flags.
 * The footer click, last-item-visible and pull-to-refresh events all funnel into requestDetails.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.TopicCommentAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.ui.view.TopicCommentHeader;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class TopicDetailController extends BaseRequest implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Guards load-more. loadMore clears it before requesting, and the response handler sets it
	 * back on both success and failure, so only one load-more is in flight at a time.
	 */
	boolean loading = true;
	private int onlyFlag = 0;
	private int order = 0;
	/**
	 * 0 means the first load starting at a reply, after which the handler scrolls to that reply
	 * and resets this to 2. 1 means earlier replies are prepended, and 2 means later replies are
	 * appended.
	 */
	int direction = 2;
	long topicUid; // 楼主uid
	Topic topic; //主题
	
	private Activity activity;
	TopicCommentHeader headerView;
	LoadingHelper loadingDialog;
	XListViewFooter footerView;
	PullToRefreshListView listView;
	ArrayList<TopicDetail> details;
	TopicCommentAdapter adapter;
	long tid, tdid;
	boolean hasStartDetail;

	/**
	 * Both come from each response; onRefresh loads earlier replies only when up equals 1.
	 */
	int down;
	int up;

	private boolean useAltEndpoint;

	public TopicDetailController(
			Activity activity, 
			PullToRefreshListView listView, 
			long tid,
			long tdid, 
			boolean useAltEndpoint,
			RequestCallback requestCallback){

		super(requestCallback);
		this.activity = activity;
		headerView = new TopicCommentHeader(activity);
		loadingDialog = new LoadingHelper(activity);
		footerView = new XListViewFooter(activity);

		this.listView = listView;
		this.listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) this);
		this.listView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener) this);

		// This needs activity, which is set above, because it reads a private app file. The
		// adapter gets this same list, so later changes to details show after
		// notifyDataSetChanged.
		details = readDetailsFromFile("topiclist"+tid);
		adapter = new TopicCommentAdapter(activity, details, tid);

		// The header is added with isSelectable false, so tapping it does not select a row.
		listView.getRefreshableView().addHeaderView(headerView.getView(), null, false);
		listView.getRefreshableView().addFooterView(footerView);

		listView.getRefreshableView().setAdapter(adapter);

		footerView.setOnClickListener(new TopicFooterClickListener(this));

		this.tid = tid;
		this.tdid = tdid;
		// A positive tdid switches to reply-cursor mode and direction 0, so the first response
		// scrolls to that reply.
		hasStartDetail = tdid > 0;
		if(hasStartDetail)
			direction = 0;

		headerView.bind(readTopicFromFile("topic"+tid));

		this.useAltEndpoint = useAltEndpoint;
		requestDetails(0,tdid);

	}

	/**
	 * Never returns null. A missing file, bad JSON or I/O error all give an empty list, and lines
	 * are joined without newlines before parsing.
	 */
	private ArrayList<TopicDetail> readDetailsFromFile(String filepath) {
		ArrayList<TopicDetail> details = new ArrayList<TopicDetail>();
		FileInputStream fis = null;
		try {
			fis = activity.openFileInput(filepath);
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				Gson gson = new Gson();
				Type type = new TopicDetailListTypeToken(this).getType();
				ArrayList<TopicDetail> details_ = gson.fromJson(sb.toString(), type);
				if(details_ != null && !details_.isEmpty()) {
					details.addAll(details_);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();	
				}
			}
		}
		return details;
	}

	/**
	 * Returns null when the file is missing or unreadable, and the constructor passes that null
	 * straight to headerView.bind.
	 */
	private Topic readTopicFromFile(String filepath) {
		FileInputStream fis = null;
		try {
			fis = activity.openFileInput(filepath);
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				return new Gson().fromJson(sb.toString(), Topic.class);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();	
				}
			}
		}
		return null;
	}

	/**
	 * page is sent as start only in tid mode; in reply mode the cursor is tdid plus direction.
	 * Reply mode uses GET_REPLY_DETAIL even when useAltEndpoint is set. The loading dialog shows
	 * only for page 0 with an empty list, so cached replies display without it.
	 */
	private void requestDetails(final int page, long tdid){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("size", "20");

		if(hasStartDetail){
			params.put("tdid", String.valueOf(tdid));
			params.put("direction", String.valueOf(direction));
		}else{
			params.put("tid", String.valueOf(tid));
			params.put("start", String.valueOf(page));
			params.put("only", String.valueOf(onlyFlag));
			params.put("order", String.valueOf(order));
		}
		String path = ApiUrls.GET_TOPIC_DETAILS_NEW;
		if(useAltEndpoint)
			path = ApiUrls.GET_TOPIC_DETAILS;
		if(hasStartDetail)
			path = ApiUrls.GET_REPLY_DETAIL;
		if(page == 0 && details.isEmpty()){
			loadingDialog.getDialog().show();
		}
		ApiClient.getWithParams(path, params, new TopicDetailResponseHandler(this, page));
	}


	public final int getOnlyFlag() {
		return onlyFlag;
	}

	/**
	 * Changing the filter or sort leaves reply-cursor mode and reloads from page 0, and the
	 * handler then clears the list.
	 */
	public final void setOnlyFlag(int onlyFlag) {
		this.onlyFlag = onlyFlag;
		hasStartDetail = false;
		requestDetails(0, tdid);
	}
	
	/**
	 * Jumps to a reply: direction 0 makes the handler scroll to it once the data arrives.
	 */
	public final void loadFromTdid(long tdid){
		this.tdid = tdid;
		hasStartDetail = true;
		direction = 0;
		requestDetails(0, tdid);
	}

	public final void setTopic(Topic topic) {
		this.topic = topic;
	}

	public final int getOrder() {
		return order;
	}

	public final void setOrder(int order) {
		this.order = order;
		hasStartDetail = false;
		requestDetails(0, tdid);
	}

	public final long getTopicUid() {
		return topicUid;
	}

	public final ArrayList<TopicDetail> getDetails() {
		return details;
	}

	public final TopicCommentAdapter getAdapter() {
		return adapter;
	}

	public final Topic getTopic() {
		return topic;
	}

	public final TopicCommentHeader getHeaderView() {
		return headerView;
	}

	/**
	 * If up is 1, this fetches replies before the first one. It passes details.size() as page so
	 * the handler does not clear the list. With an empty list no request is made. Otherwise it
	 * reloads the whole topic by tid from page 0.
	 */
	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(up == 1){
			direction = 1;
			if (!details.isEmpty()) {
				long tdid = details.get(0).getTdid();
				requestDetails(details.size(), tdid);
			}				
		}else{
			hasStartDetail = false;
			requestDetails(0, tdid);
		}
	}

	@Override
	public final void onLastItemVisible() {
		loadMore();
	}

	/**
	 * page is the current count, so with 40 replies loaded the tid-mode request sends start=40. In
	 * reply mode the last item's tdid becomes the cursor, and a negative tdid drops back to tid
	 * paging.
	 */
	final void loadMore (){
		direction = 2;
		adapter.notifyDataSetChanged();
		if (loading) {
			footerView.setState(2);
			loading = false;
			if(hasStartDetail){
				if (!details.isEmpty()) {
					tdid = details.get(details.size() - 1).getTdid();
					if(tdid < 0)
						hasStartDetail = false;
				}
			}
			requestDetails(details.size(), tdid);
		}
	}

}
