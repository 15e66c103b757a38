/*
 * Drives a pull-to-refresh list of group notifications that mixes server pages with a local store.
 * The constructor binds the adapter to the shared notifications list, counts the stored
 * notifications, shows a loading popup and requests the first server page. NotificationHandler
 * saves each page to the store and then calls loadLocalNotifications, which appends stored rows in
 * windows of 20. Once the handler sets hasMore, later pulls read from the store.
 */
package com.solralix.tiger.chatroom.request;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.NotificationAdapter;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.database.MessageStore;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public final class NotificationController extends BaseRequest 
						implements PullToRefreshBase.OnRefreshListener<ListView>
{
	long userId;
	private int offset = 0;    // 本地偏移
	boolean hasMore = false;   // 本地还有
	
	LinkedList<ChatNotificationBean> notifications;
	private BaseAdapter adapter;
	private ListView listView;

	private PullToRefreshListView refreshView;
	MessageStore messageStore;
	
	long total = 0;
	private long localCount = 0;
	LoadingHelper loadingHelper;

	public NotificationController(Activity context, long uid, PullToRefreshListView view)
	{
		// No callback is passed; NotificationHandler writes its results straight into this
		// controller's fields.
		super(null);
		userId = uid;
		refreshView = view;
		refreshView.setOnRefreshListener(this);
		listView = refreshView.getRefreshableView();
		listView.setDivider(null);
		notifications = new LinkedList<ChatNotificationBean>();
		adapter = new NotificationAdapter(context, uid, notifications);
		listView.setAdapter(adapter);
		
		messageStore = MessageStore.getInstance();
		localCount = messageStore.countQunNotifications(uid);
		
		loadingHelper = new LoadingHelper(context);
        loadingHelper.getDialog().show();
		
		requestNotifications("0");
	}

	final void refreshList()
	{
		adapter.notifyDataSetChanged();
		refreshView.onRefreshComplete();
		// For example, with a server total of 30 and 15 stored rows, pulling is disabled once 45
		// rows are shown.
		if(notifications.size() >= total+localCount)
        {
			refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
	}

	private void requestNotifications(String start)
	{
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(userId));
		params.put("start", start);
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_QMESSAGE, params, 
						new NotificationHandler(this));
	}
	
	final void loadLocalNotifications()
	{
		List<ChatNotificationBean> lists = messageStore.getQunNotifications(userId, offset, offset + 20);
		for(ChatNotificationBean msg : lists)
		{
			// Entries with a null or blank group name are dropped, so fewer than 20 rows may be
			// added even though offset still advances by 20.
			if(msg.getQunName()!=null&&!msg.getQunName().trim().equals(""))
            {
                notifications.add(msg);
            }
		}
		
		offset += 20;
		
		refreshList();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(hasMore)
		{
            loadLocalNotifications();
		}
		else
		{
			// The start parameter is the number of rows already shown; for example, 20 rows asks
			// the server for entries from 20 onward.
			requestNotifications(String.valueOf(notifications.size()));
		}
	}
}
