/*
 * Backs a pull-to-refresh list of chat groups. The constructor fills the list from a per-user
 * cache file, binds a ChatGroupAdapter2 to it and requests the first slice at once. Each pull
 * calls loadChatGroups with the current item count as the offset. QunListResponseHandler then
 * works directly on the package-visible fields chatGroups, adapter, listView and loadingDialog: it
 * adds the new groups, notifies the adapter, hides the dialog and ends the refresh.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.ChatGroupAdapter2;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ChatGroupListController implements PullToRefreshBase.OnRefreshListener<ListView> {

	ArrayList<ChatGroupBean> chatGroups;
	ChatGroupAdapter2 adapter;
	PullToRefreshListView listView;
	LoadingHelper loadingDialog;
	private Activity activity;
	private int type;
	private long touid;

	public ChatGroupListController(Activity activity,
			PullToRefreshListView listView, int type, long touid) {
		this.activity = activity;
		loadingDialog = new LoadingHelper(activity);
		this.type = type;
		this.touid = touid;
		// Each account gets its own cache file, named "qunslist" followed by the user's id; for
		// user 42 that is "qunslist42".
		String fileName = "qunslist"
				+ SolraLixTigerApp.getInstance().getMuid();
		chatGroups = readCachedChatGroups(fileName);
		adapter = new ChatGroupAdapter2(chatGroups, activity, this.type);
		this.listView = listView;
		this.listView.setOnRefreshListener(this);
		this.listView.getRefreshableView().setAdapter(adapter);
		loadChatGroups(0);
	}

	/**
	 * 从本地缓存文件读取群列表
	 */
	private ArrayList<ChatGroupBean> readCachedChatGroups(String fileName) {
		// The method always returns a non-null list. A missing file, a read error or malformed
		// JSON is printed and leaves the list empty, and a null or empty parse result adds
		// nothing.
		ArrayList<ChatGroupBean> models = new ArrayList<ChatGroupBean>();
		FileInputStream fis = null;
		try {
			fis = activity.openFileInput(fileName);
			if (fis != null) {
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader(isr);
				StringBuilder builder = new StringBuilder();
				String line = "";
				// Lines are joined with no separator, because readLine drops line endings and the
				// JSON parse does not need them.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				// The TypeToken subclass carries the full generic type ArrayList<ChatGroupBean>,
				// which Gson needs in order to build ChatGroupBean elements.
				Type type = new ChatGroupListTypeToken(this).getType();
				ArrayList<ChatGroupBean> tmpBeans = new Gson().fromJson(
						builder.toString(), type);
				if (tmpBeans != null && !tmpBeans.isEmpty()) {
					models.addAll(tmpBeans);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return models;

	}

	public ArrayList<ChatGroupBean> getChatGroups() {
		return chatGroups;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current item count is used as the start offset. With 40 groups loaded, the request
		// starts at 40. With an empty list it is 0, which makes the handler replace the list
		// rather than append to it.
		loadChatGroups(chatGroups.size());
	}

	private void loadChatGroups(int page) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		// Despite its name, page is sent as an item offset, with a fixed slice size of 20.
		requestParams.add("start", String.valueOf(page));
		requestParams.add("size", "20");
		// Only type 1 adds the touid parameter to the request.
		if (type == 1) {
			requestParams.add("touid", String.valueOf(touid));
		}
		// The blocking dialog appears only for a first load with nothing cached. Later loads rely
		// on the pull-to-refresh indicator instead.
		if (page == 0 && chatGroups.isEmpty())
			loadingDialog.getDialog().show();

		ApiClient.getWithParams(ApiUrls.GET_MY_QUNS, requestParams,
				new QunListResponseHandler(this, page));
	}

}
