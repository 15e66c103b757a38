/*
 * Loads a topic and its replies into a pull-to-refresh list, page by page, in one of two request
 * modes. The constructor fills the list and header from cached files, wires the header, footer and
 * adapter onto the list view, then sends the first request. task() builds either a tid/start
 * paging request or, while isReply is set, a tdid/direction request around one reply. Each
 * response goes through taskSuccess, which merges replies into the shared list and updates the
 * header and footer, and then taskFinish, which resets the footer and scrolls to the anchored
 * reply. loadDown is gated by isDouble, which it clears and taskFinish sets again.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.TopicCommentListAdapter;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.entity.TopicDetailList;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.ui.view.TopicCommentHeadView;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class GetTopicDetailsTask extends BaseTask implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener{
	private ArrayList<TopicDetail> list;
	private TopicCommentListAdapter commentListAdapter;
	private TopicCommentHeadView headView;
	private PullToRefreshListView pullToRefreshListView;
	private WaitDialog dialog;
	private XListViewFooter lastFooterView;
	/**
	 * True when loadDown may send a next-page request; loadDown clears it on sending and
	 * taskFinish restores it after success or failure.
	 */
	private boolean isDouble = true;
	private Activity activity;
	/**
	 * Sent as the tid parameter in paging requests; replaced by the response's tid whenever that
	 * value is positive.
	 */
	private long tid;
	/**
	 * Reply id used as the anchor in reply-mode requests and as the scroll target in taskFinish
	 * after a direction 0 load.
	 */
	private long tdid;
	private long hostId;
	private Topic topic;
	/**
	 * Sent unchanged as the only and order parameters in paging requests; each setter below
	 * reloads from the first page.
	 */
	private int only = 0;
	private int order = 0;
	/**
	 * Chooses the reply-anchored request (getReplyDetail URL with tdid and direction) instead of
	 * tid-based paging.
	 */
	private boolean isReply;
	// 0: locate a reply, 1: load earlier replies, 2: load later replies
	private int direction = 2;
	private int down;
	/**
	 * Taken from the last response; when it is 1, pull-to-refresh loads earlier replies instead of
	 * reloading from the start.
	 */
	private int up;
	private boolean isHeadlines;

	public GetTopicDetailsTask(Activity activity,
			PullToRefreshListView pullToRefreshListView, long tid, long tdid,boolean isHeadlines, IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		headView = new TopicCommentHeadView(activity);
		dialog = new WaitDialog(activity);
		lastFooterView = new XListViewFooter(activity);
		this.pullToRefreshListView = pullToRefreshListView;
		this.pullToRefreshListView.setOnRefreshListener(this);
		this.pullToRefreshListView.setOnLastItemVisibleListener(this);

		// The cached replies show at once; read returns an empty list rather than null when the
		// file is missing or unreadable.
		list = read("topiclist"+tid);

		commentListAdapter = new TopicCommentListAdapter(activity, list,
				tid);
		// The header and footer are added before setAdapter, because older ListView versions
		// reject addHeaderView after an adapter is set.
		this.pullToRefreshListView.getRefreshableView().addHeaderView(
				headView.getHeadView(), null, false);
		this.pullToRefreshListView.getRefreshableView().addFooterView(
				lastFooterView);
		this.pullToRefreshListView.getRefreshableView().setAdapter(
				commentListAdapter);
        lastFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDown();
            }
        });
		this.tid = tid;
		this.tdid = tdid;
		// A positive tdid opens the topic at that reply: direction 0 asks the server to locate it,
		// and taskFinish scrolls to it.
		isReply = this.tdid > 0;
		if (isReply) {
			direction = 0;
		}
		headView.setView(readTopic("topic"+tid));
		this.isHeadlines = isHeadlines;
		// The first request uses start 0, so it replaces the list, and it shows the wait dialog if
		// nothing was cached.
		task(0, tdid);
	}

	public void setOnly(int only) {
		this.only = only;
		// Changing the filter leaves reply mode, so the reload pages by tid from start 0.
		isReply = false;
		task(0,tdid);
	}

	public int getOnly() {
		return only;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
		isReply = false;
		task(0,tdid);
	}

	public long getHostId() {
		return hostId;
	}

	public ArrayList<TopicDetail> getList() {
		return list;
	}

	public TopicCommentListAdapter getCommentListAdapter() {
		return commentListAdapter;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void setTdid(long tdid) {
		this.tdid = tdid;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public TopicCommentHeadView getHeadView() {
		return headView;
	}
	/**
	 * Leaves paging mode and reloads around the given reply; taskFinish then scrolls to it and
	 * sets direction back to 2.
	 */
	public void goLastLocation(long tdid) {
		this.tdid = tdid;
		isReply = true;
		direction = 0;
		task(0,tdid);
	}

	/**
	 * Called after both failure and success, so paging is always re-enabled and the refresh
	 * indicator stopped.
	 */
	private void taskFinish(int start) {
		isDouble = true;
		// Matches task(), which only shows the dialog for start 0 requests.
		if (start == 0) {
			dialog.getmProgressDialog().dismiss();
		}
		// 加载完毕显示FootView,即你的“点击加载更多”
		lastFooterView.setState(0);
		pullToRefreshListView.onRefreshComplete();
		commentListAdapter.notifyDataSetChanged();
		// Direction 0 is consumed once: it is reset to 2 so later loads append, then the list is
		// searched for tdid. Example: tdids [5, 7, 9] and tdid 7 give index 1, plus the header
		// count. If no item matches, index ends at list.size().
		if (direction == 0) {
			direction = 2;
			int index = 0;
			for (TopicDetail detail : list) {
				if (tdid == detail.getTdid()) {
					break;
				}
				index++;
			}
			pullToRefreshListView.getRefreshableView()
					.smoothScrollToPosition(
							index
									+ pullToRefreshListView.getRefreshableView()
											.getHeaderViewsCount());
		}
	}

	private void taskSuccess(BeibeiBase<TopicDetailList> attachment, int start) {
		// A 413 status is passed to the listener and the list is left unchanged.
		if (attachment.status==413 && listener!=null) {
			listener.success(413);
		}else {
			TopicDetailList topicDetailList = attachment.attachment;
			if (topicDetailList != null) {
				if (topicDetailList.getTid() > 0) {
					tid = topicDetailList.getTid();
				}
				down = topicDetailList.getDown();
				up = topicDetailList.getUp();
				// Only a response that carries the topic updates hostId, the adapter's tid and the
				// header, and reports 200.
				if (topicDetailList.getTopic() != null) {
					hostId = topicDetailList.getTopic().getUid();
					topic = topicDetailList.getTopic();
					listener.success(200);
					commentListAdapter.setTid(topic.getId());
					headView.setView(topicDetailList.getTopic());
				}

				// The footer is hidden when the server total equals the list size at this point;
				// otherwise it returns to its idle state.
				if (topicDetailList.getTotal() == list.size()) {
					lastFooterView.hide();
				} else {
					lastFooterView.setState(0);
				}
				if (topicDetailList.getTopicDetails() != null) {
					// A start 0 response replaces the list; later pages are merged into it.
					if (start == 0) {
						list.clear();
					}
					if (isReply) {
						if (direction == 2) {
							list.addAll(topicDetailList.getTopicDetails());
						} else if (direction == 1) {
							Collections.reverse(topicDetailList
									.getTopicDetails());
							for (TopicDetail detail : topicDetailList
									.getTopicDetails()) {
								list.add(0, detail);
							}
						} else {
							list.addAll(topicDetailList.getTopicDetails());
						}
					} else {
						list.addAll(topicDetailList.getTopicDetails());
					}
				}
			} else {
				// A response without an attachment empties the list.
				list.clear();
			}
		}
	}

	private void task(final int start, long tdid) {

		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		// Every request asks for pages of 20 replies.
		params.put("size", "20");
		if (isReply) {
			params.put("tdid", String.valueOf(tdid));
			params.put("direction", String.valueOf(direction));
		} else {
			params.put("tid", String.valueOf(tid));
			params.put("start", String.valueOf(start));
			params.put("only", String.valueOf(only));
			params.put("order", String.valueOf(order));
		}
		// The reply URL takes precedence over the headlines choice whenever isReply is set.
		String url = Constants.getOldTopicDetails;
		if (isHeadlines) {
			url = Constants.getTopicDetails;
		}
		if (isReply) {
			url = Constants.getReplyDetail;
		}
		// The blocking dialog appears only for a first-page load with nothing already shown.
		if (start == 0 && list.isEmpty()) {
			dialog.getmProgressDialog().show();
		}
		BeiBeiRestClient.get(url, params,
				new BaseJsonHttpResponseHandler<BeibeiBase<TopicDetailList>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							BeibeiBase<TopicDetailList> errorResponse) {
						taskFinish(start);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							BeibeiBase<TopicDetailList> response) {
						// A null parsed response skips merging, but taskFinish still runs to reset
						// the UI.
						if (response != null) {
							taskSuccess(response, start);
						}
						taskFinish(start);
					}

					@Override
					protected BeibeiBase<TopicDetailList> parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						// Failed responses are not parsed, so onFailure gets a null errorResponse.
						return isFailure ? null : TopicDetailList
								.getTopicDetailList(rawJsonData);
					}
				});
	}

	/**
	 * Reads a cached JSON array of replies from app-private storage, joining lines without
	 * separators; a missing file or an IO or JSON error yields an empty list.
	 */
	private ArrayList<TopicDetail> read(String name) {
		ArrayList<TopicDetail> pictures = new ArrayList<TopicDetail>();
		FileInputStream fis = null;
		try {
			fis = activity.openFileInput(name);
			if (fis != null) {
				InputStreamReader inputReader = new InputStreamReader(fis);
				BufferedReader buffReader = new BufferedReader(inputReader);
				StringBuilder resString = new StringBuilder();
				String line = "";
				while ((line = buffReader.readLine()) != null) {
					resString.append(line);
				}
				// The TypeToken keeps the generic element type, so Gson builds TopicDetail objects
				// and not plain maps.
				Type collectionType = new TypeToken<ArrayList<TopicDetail>>() {
				}.getType();
				ArrayList<TopicDetail> list = (ArrayList<TopicDetail>) new Gson()
						.fromJson(resString.toString(), collectionType);
				if (list != null && !list.isEmpty()) {
					pictures.addAll(list);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pictures;
	}
	
	/**
	 * Same file reading as read, for a single cached Topic; returns null when the file is missing
	 * or cannot be parsed.
	 */
	private Topic readTopic(String name) {
		FileInputStream fis = null;
		try {
			fis = activity.openFileInput(name);
			if (fis != null) {
				InputStreamReader inputReader = new InputStreamReader(fis);
				BufferedReader buffReader = new BufferedReader(inputReader);
				StringBuilder resString = new StringBuilder();
				String line = "";
				while ((line = buffReader.readLine()) != null) {
					resString.append(line);
				}
				Topic topic = new Gson().fromJson(resString.toString(), Topic.class);
				return topic;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Pull-down loads earlier replies when the server flagged more above (up == 1); otherwise it
	 * leaves reply mode and reloads from start 0.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (up == 1) {
			loadUp();
		} else {
			isReply = false;
			task(0,tdid);
		}
	}

	@Override
	public void onLastItemVisible() {
		loadDown();
	}

	private void loadDown() {
		// Direction 2 makes a reply-mode request fetch replies after the anchor.
		direction = 2;
		commentListAdapter.notifyDataSetChanged();
		if (isDouble) {
			// 开始下一页
			lastFooterView.setState(2);
			isDouble = false;
			// In reply mode the last shown reply becomes the anchor; a negative tdid there
			// switches to tid paging, with list.size() as the offset.
			if (isReply && !list.isEmpty()) {
				tdid = list.get(list.size() - 1).getTdid();
				if (tdid < 0) {
					isReply = false;
				}
			}
			// The current list size is the offset, so pages append; for example, 40 shown replies
			// give start 40.
			task(list.size(),tdid);
		}
	}

	/**
	 * Anchors on the first shown reply and asks for earlier ones; with an empty list no request is
	 * sent.
	 */
	private void loadUp() {
		direction = 1;
		if (!list.isEmpty()) {
			task(list.size(), list.get(0).getTdid());
		}
	}
}
