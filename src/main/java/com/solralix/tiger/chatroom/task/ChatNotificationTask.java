/*
 * Fills a pull-to-refresh list with a user's chat notifications, STEP rows at a time. Each server
 * page is saved to the local database and the list is then reloaded from that database, so it
 * always shows database rows. Once a fetch fails, the response is null, or the list size equals
 * the server total, isDB switches later pulls to database-only reads. The history offset is shared
 * by database reads and the next server request.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.chatroom.adapter.ChatNotificationAdapter;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.NotificationList;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class ChatNotificationTask extends BaseTask implements PullToRefreshBase.OnRefreshListener<ListView>{

	private final static int STEP = 20;


	/**
	 * Offset of the next database page; grows by STEP on every getDB call, e.g. 0, 20, 40.
	 */
	private int history = 0;

	private boolean isDB = false;

	/**
	 * netTotal is the server's reported total and dbTotal the row count stored before this task
	 * started; their sum is the point at which pulling is disabled.
	 */
	private long netTotal = 0, dbTotal = 0;

	private long muid;

	private PullToRefreshListView pullToRefreshListView;

	private ListView actualListView;

	private LinkedList<ChatNotificationBean> list;

	private BaseAdapter adapter;

	private MsgDBOperrator operrator;

	private WaitDialog dialog;

	@SuppressWarnings("deprecation")
	public ChatNotificationTask(Activity activity, long uid, 
			PullToRefreshListView pullToRefreshListView, IToActivityListener listener) {
		super(listener);
		this.muid = uid;
		this.pullToRefreshListView=pullToRefreshListView;
		this.pullToRefreshListView.setOnRefreshListener(this);
		actualListView = this.pullToRefreshListView.getRefreshableView();
		actualListView.setDivider(null);
		list = new LinkedList<ChatNotificationBean>();
		adapter = new ChatNotificationAdapter(activity, uid, list);
		actualListView.setAdapter(adapter);

		operrator = MsgDBOperrator.getDBOInstance();
		dbTotal = operrator.getNotificationTotal(uid);
		dialog = new WaitDialog(activity);
		dialog.getmProgressDialog().show();

		// The first page starts at server offset 0; the dialog is dismissed in either callback.
		task("0");
	}


	private void task(String start) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("start", start);
		params.put("size", String.valueOf(STEP));
		BeiBeiRestClient.get(Constants.GetQmessage, params, new BaseJsonHttpResponseHandler<BeibeiBase<NotificationList>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonResponse,
					BeibeiBase<NotificationList> errorResponse) {
				isDB = true;
				getDB();
				if(dialog.getmProgressDialog().isShowing())dialog.getmProgressDialog().dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse,
					BeibeiBase<NotificationList> response) {
				if (response!=null) {
					saveDB(response);
					updateGroup();
				}else {
					isDB=true;
					getDB();
				}
				if(dialog.getmProgressDialog().isShowing())dialog.getmProgressDialog().dismiss();
			}

			@Override
			protected BeibeiBase<NotificationList> parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				BeibeiBase<NotificationList> recvObject;
				if (isFailure) {
					recvObject = null;
					return recvObject;
				}else {
					Logger.info(getClass().getName(), rawJsonData);
					recvObject = NotificationList.getNotificationList(rawJsonData);
				}
				return recvObject;
			}
		});
	}


	private void updateGroup() {

		ChatNotificationBean notification = MsgDBOperrator.getDBOInstance().getNewChatNotif(muid);

		if (notification!=null) {
			ChatGroupEntity group = notification.getChatGroupEntity();
			if (group!=null) {
				MsgDBOperrator.getDBOInstance().updateChatMsgGroup2(group);
			}
		}
	}



	private void saveDB(BeibeiBase<NotificationList> base){
		// Even with a null body or an empty page, getDB still runs at the end, so the next
		// database page is shown.
		if (base!=null && base.attachment!=null) {
			netTotal = base.attachment.getTotal();
			List<ChatNotificationBean> temp = base.attachment.getMessages();
			if (temp!=null && !temp.isEmpty()) {
				// refresh runs before the rows are saved, so it only updates the view and pull
				// mode with what the list already holds.
				refresh();
				try {
					for (ChatNotificationBean notificationBean : temp) {
						notificationBean.setMyId(muid);
						operrator.saveChatNotif(notificationBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Compares the displayed list size, before this getDB adds rows, with the server
			// total; when they match, later pulls read only local rows.
			if (list.size()==base.attachment.getTotal()) {
				isDB = true;
			}
		}
		getDB();
	}

	private void refresh(){
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
		// For example, with 15 stored rows and a server total of 30, pulling stops once 45 rows
		// are shown.
		if (list.size()>=netTotal+dbTotal) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	private void getDB(){
		LinkedList<ChatNotificationBean> localList = 
				operrator.getChatNotifs(muid, 0, history, history + STEP);
		for (ChatNotificationBean chatNotification : localList) {
			if (chatNotification.getQunName()!=null 
					&& !chatNotification.getQunName().trim().equals(""))
				list.add(chatNotification);
		}
		history += STEP;
		refresh();
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isDB) {
			getDB();
		}else {
			// Uses the local offset as the next server offset, so it stays in step with the pages
			// actually fetched even when getDB filters rows out.
			task(String.valueOf(history));
		}
	}

}
