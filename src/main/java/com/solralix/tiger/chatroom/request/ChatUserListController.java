/*
 * Drives a paged member list for one group. The constructor picks an adapter by mode over the
 * shared users list. loadUsers posts for a page of 15 starting at the current member count.
 * ChatUserListHandler appends each page, and RefreshListener asks for the next page on every pull.
 * The fields are package-private so that the handler and the listener can reach them.
 * MemberSyncTask copies fetched members into the local store off the UI thread.
 */
package com.solralix.tiger.chatroom.request;

import static com.solralix.tiger.api.ApiUrls.GET_MEMBERS_LIST;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.chatroom.adapter.HaremHomeAdapter;
import com.solralix.tiger.chatroom.adapter.HaremManageAdapter;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.MArrayList;
import com.loopj.android.http.RequestParams;

import java.util.List;

public final class ChatUserListController {

	private ListView listView;
	private long uid;
	private long qid;
	private int mode;
	View headerView;
	List<ChatUserBean> users;
	private int placeholders;
	BaseAdapter adapter;
	PullToRefreshListView refreshView;

	public ChatUserListController(Activity activity,
			PullToRefreshListView listView, int mode, long uid, long harem_uid,
			long qid) {

		this.mode = mode;
		this.uid = uid;
		this.qid = qid;

		this.refreshView = listView;
		this.listView = listView.getRefreshableView();

		users = new MArrayList<ChatUserBean>();
		// the mode decides which adapter backs the list
		switch (this.mode) {
		case 2:
			adapter = new HaremManageAdapter(activity, users, uid, harem_uid,
					qid);
			break;

		case 3:
			adapter = new HaremHomeAdapter(activity, users);
			break;
		}

		this.listView.setAdapter(adapter);
		// Each pull loads the next page through loadUsers.
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	public final int getItemCount() {
		return adapter.getCount();
	}

	/**
	 * start is the offset as a decimal string. The reply arrives asynchronously in
	 * ChatUserListHandler, which appends it to users.
	 */
	public final void loadUsers(String start) {
		String url = GET_MEMBERS_LIST;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("start", start);
		params.put("size", "15");
		params.put("qid", String.valueOf(qid));
		ApiClient.post(url, params, new ChatUserListHandler(this));
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * Appends a null placeholder, which memberCount() leaves out of the next start offset.
	 */
	public final void addLoadingItem() {
		users.add(null);
		placeholders++;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Example: 16 entries including 1 placeholder give 14 + 1... that is, 15 members, so the next
	 * page starts at 15.
	 */
	final int memberCount() {
		return users.size() - placeholders;
	}

	/**
	 * Stamps each fetched member with this controller's qid and saves it. A null list does
	 * nothing.
	 */
	public final class MemberSyncTask implements Runnable {

		List<ChatUserBean> members;

		public MemberSyncTask(List<ChatUserBean> members) {
			this.members = members;
		}

		public final void run() {
			if (members != null) {
				for (ChatUserBean bean : members) {
					bean.setQid(qid);
					MessageStore.getInstance().saveChatUserFull(bean);
				}
			}
		}
	}
}
