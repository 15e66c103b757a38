/*
 * Pages a group's members into a pull-to-refresh list, 15 per request, and stores each page in the
 * local database on a background thread. The constructor picks the adapter from type: 2 gives a
 * management adapter, 3 gives a member adapter, and other values leave it null. Every pull
 * requests the next page, starting at the count of real members loaded so far. Paging is switched
 * off once that count reaches the server's total.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.chatroom.adapter.ChatManagmentAdapter;
import com.solralix.tiger.chatroom.adapter.ChatMemberAdapter;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MembersTask {
	private PullToRefreshListView pullToRefreshListView;
	private List<ChatUserBean> list;
	private ListView actualListView;
	private BaseAdapter adapter;
	private int type;
	private long uid;
	private long qid;
	private View progressBar;
	/**
	 * Counts the null entries that setData(true) adds to the list, so paging offsets can leave
	 * them out.
	 */
	private int placeholders;

	public void setProgressBar(View progressBar) {
		this.progressBar = progressBar;
	}

	public MembersTask(Activity activity,
			PullToRefreshListView pullToRefreshListView, int type, long uid,
			long huid, long qid) {
		this.type = type;
		this.uid = uid;
		this.qid = qid;
		this.pullToRefreshListView = pullToRefreshListView;
		actualListView = pullToRefreshListView.getRefreshableView();
		list = new MArrayList<ChatUserBean>();
		 switch (this.type) {
		 case 2:
		 adapter = new ChatManagmentAdapter(activity, list, uid, huid, qid);
		 break;
		 case 3:
		 adapter = new ChatMemberAdapter(activity, list);
		 break;
		 default:
		 break;
		 }

		actualListView.setAdapter(adapter);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The start offset equals the number of real members already loaded. For
						// example, 30 members plus one invite placeholder give a list size of 31,
						// but the request asks for start "30".
						getMembers(String.valueOf(memberCount()));
					}
				});
	}

	public int getCount() {
		return adapter.getCount();
	}

	/**
	 * The null entry serves as an invite slot for the adapter. It is counted in placeholders so
	 * that memberCount() stays accurate.
	 */
	public void setData(boolean isInvite) {

		if (isInvite) {
			list.add(null);
			placeholders++;
		}
	}

	private int memberCount() {
		return list.size() - placeholders;
	}

	/**
	 * Runs after both success and failure so the refresh spinner always stops. progressBar must
	 * have been set with setProgressBar before a response arrives, because onSuccess also calls
	 * setVisibility on it.
	 */
	private void taskFinish() {
		pullToRefreshListView.getRefreshableView().removeHeaderView(
				progressBar);
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 成员(默认15个)
	 * 
	 * */
	public void getMembers(String start) {
		String urlString = Constants.MEMBERS;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("start", start);
		params.put("size", "15");
		params.put("qid", String.valueOf(qid));

		BeiBeiRestClient.get(urlString, params,
				new BaseJsonHttpResponseHandler<BeibeiBase<UserLists>>() {

					@Override
					protected BeibeiBase<UserLists> parseResponse(
							String arg0, boolean arg1) throws Throwable {
						return arg1 ? null : UserLists.getUserLists(arg0);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3,
							BeibeiBase<UserLists> arg4) {
						taskFinish();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, BeibeiBase<UserLists> response) {
						if (response != null) {
							progressBar.setVisibility(View.GONE);
							parse(response);
						}
						taskFinish();
					}
				});
		
	}

	private void parse(BeibeiBase<UserLists> attachment) {
		if (attachment != null) {

			UserLists userLists = attachment.attachment;
			if (userLists == null) {

				pullToRefreshListView.onRefreshComplete();
				return;
			}

			List<ChatUserBean> temp = userLists.getMembers();

			if (temp == null) {

				pullToRefreshListView.onRefreshComplete();
				return;
			}

			// New members are appended in place because the adapter was built around this same
			// list instance.
			list.addAll(temp);
			// The list is saved off the UI thread; the runnable stamps each bean with this group's
			// qid before writing it.
			new Thread(new SaveUserBeanRunnable(temp)).start();

			adapter.notifyDataSetChanged();

			// all members loaded: stop further pull-to-refresh paging
			if (memberCount() == attachment.attachment.getTotal()) {
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
	

	/**
	 * Writes one page of members to the database. It sets the qid field on each bean first, so the
	 * beans now in the adapter's list are changed as well.
	 */
	public class SaveUserBeanRunnable implements Runnable {

		List<ChatUserBean> beans;

		public SaveUserBeanRunnable(List<ChatUserBean> beans) {
			this.beans = beans;
		}

		@Override
		public void run() {
			if (beans != null) {
				for (ChatUserBean userBean : beans) {
					userBean.setQid(qid);
					MsgDBOperrator.getDBOInstance().saveChatUser(userBean);
				}
			}
		}
	}
}
