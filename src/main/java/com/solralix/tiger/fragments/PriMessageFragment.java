/*
 * Shows the user's conversation list. GroupLoadTask reads ChatGroupEntity rows from MessageStore
 * at the current offset, adds MessageQueue's groups when the offset is 0, and then replaces or
 * extends NotificationAdapter. Pull-to-refresh starts a PollMessageTask with refreshCallback, and
 * reaching the last row starts the next page, 15 rows further on. Taps open a screen chosen by
 * groupType, and long presses open a menu handled by MessageOptionListener. The visible and
 * loading flags are shared by the lifecycle methods and the loader, and together they decide when
 * reload may start a new first-page load.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.CreateHaremActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.InformByUser;
import com.solralix.tiger.MetGameActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RecordGiftActivity;
import com.solralix.tiger.adapter.NotificationAdapter;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.ActivityHaremNotification;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.chatroom.request.PollMessageTask;
import com.solralix.tiger.chatroom.request.QuitGroupRequest;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.BlackListTask;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.unknown.SecretListActivity;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.dialog.ListMenuDialog;
import com.solralix.ui.view.XListViewFooter;

public class PriMessageFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	ListView listView;
	private LinearLayout emptyView;
	private XListViewFooter footer;
	PullToRefreshListView pullListView;
	/**
	 * Current user id, read in onAttach; used to decide which side of a one-to-one conversation is
	 * the other party and as the user for quitting a group.
	 */
	long uid;
	NotificationAdapter adapter;
	BlackListTask queryTask;
	BeikeDialog conchHelper;
	private PollMessageTask refreshTask;
	private String[] groupMenuOptions = { "", "" };
	private String[] defaultMenuOptions = { "" };
	/**
	 * Row offset passed to MessageStore.getGroupList; 0 means the first page, which replaces the
	 * adapter contents instead of appending.
	 */
	private int pageOffset = 0;
	/**
	 * True between onResume and onPause; reload does nothing while it is false.
	 */
	private boolean visible = true;
	/**
	 * Set in GroupLoadTask.onPreExecute and cleared in onPostExecute, so reload and
	 * onLastItemVisible do not start a second load while one is running.
	 */
	private boolean loading = false;

	/**
	 * Registered in onViewCreated and unregistered in onDestroyView.
	 */
	private BroadcastReceiver updateReceiver = new PriMessageReceiver(this);
	private TaskCallback<Integer> refreshCallback = new PriMessageLoadCallback(this);

	/**
	 * Reloads the first page only when the list is scrolled near the top (first visible row at
	 * most 5), the fragment is visible and no load is running; otherwise it only shows the footer.
	 * Resetting pageOffset to 0 makes GroupLoadTask replace, rather than append to, the adapter
	 * rows.
	 */
	final synchronized void reload() {
		footer.show();
		if (listView.getFirstVisiblePosition() <= 5) {
			if (visible && !loading){
				pageOffset = 0;
				AsyncTaskExecutor.executeOnPool(new GroupLoadTask(), new Integer[0]);
			}
		}
	}

	private void openGameChat(int from, int groupType, String caption) {
		// Passes -1 for this group type to MessageQueue's unread counter before opening the
		// screen, the same step the direct branches in onItemClick take.
		MessageQueue.updateUnReadNumber(groupType, -1);
		Intent intent = new Intent();
		intent.setClass(getActivity(), MetGameActivity.class);
		intent.putExtra("toType", from);
		intent.putExtra("title", caption);
		startActivity(intent);
	}

	private void openSecretList(int groupType, String caption) {
		MessageQueue.updateUnReadNumber(groupType, -1);
		Intent secretintent = new Intent(getActivity(), SecretListActivity.class);
		secretintent.putExtra("groupType", groupType);
		secretintent.putExtra("title", caption);
		startActivity(secretintent);
	}

	// 删除群会话时退出该群
	final void leaveQun(long qid) {
		// Sends the quit request for the current uid and the given group id; both callbacks are
		// empty, so nothing here waits for or reacts to the outcome.
		new QuitGroupRequest(new BaseRequest.RequestCallback() {
			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(Object result) {
			}
		}).quitGroup(uid, qid);
	}

	private void markGroupRead(long uid, int groupType) {
		// Runs MarkMessageReadRunnable on a new thread instead of the main thread; onItemClick
		// passes the entity's qid as the first argument.
		new Thread(new MarkMessageReadRunnable(this, uid, groupType)).start();
	}

	// 右上角按钮弹出的操作菜单
	static void showMoreOptions(PriMessageFragment fragment) {
		// The same array goes to both the dialog and ClearMessageOptionListener, so the listener
		// sees the options in the order they are shown.
		String[] options = { "", "", "" };
		new ListMenuDialog(fragment.getActivity(), "", options, new ClearMessageOptionListener(fragment, options)).show();
	}

	// 删除会话前的确认对话框
	static void showDeleteConfirm(PriMessageFragment fragment, ChatGroupEntity entity, int pos) {
		// The message text is built from a fixed prefix and the entity's nick; the entity and list
		// position go to DeleteConversationListener.
		DialogUtils.createConfirmDialog(fragment.getActivity(), "",
				"\u60a8\u786e\u5b9a\u8981\u5220\u9664\u4e0e" + entity.nick + "",
				new DeleteConversationListener(fragment, entity, pos)).show();
	}

	static void showNickDialog(PriMessageFragment fragment, ChatGroupEntity entity, String suffix) {
		DialogUtils.createConfirmDialog(fragment.getActivity(), "",
				"" + entity.nick + suffix, "", new ChatUserInfoListener(fragment, entity)).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The entity cache is cleared before the adapter is bound, so rows shown after this point
		// are built without entries cached earlier.
		ChatGroupEntity.clearCache();
		// The adapter is created in onAttach and the footer is added in onCreateView, so by this
		// point the footer is already in place before setAdapter.
		listView.setAdapter(adapter);
		pullListView.setRefreshing();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		uid = SolraLixTigerApp.getInstance().getMuid();
		SolraLixTigerApp.getInstance().getToken();
		// Built here, before onCreateView, so onActivityCreated can bind it to the list.
		adapter = new NotificationAdapter(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_frag, null);
		// Not attached to the layout here; GroupLoadTask sets it as the list's empty view once the
		// adapter holds no rows.
		emptyView = (LinearLayout) inflater.inflate(R.layout.msg_footer, null);

		TextView right = (TextView) view.findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("");

		right.setOnClickListener(new PriMessageClickListener(this));

		footer = new XListViewFooter(getActivity());
		pullListView = (PullToRefreshListView) view.findViewById(R.id.pullistview);
		// Only pulling from the top refreshes; further pages come from onLastItemVisible.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		// Added before setAdapter in onActivityCreated, because older ListView versions reject
		// footers added after an adapter is set.
		listView.addFooterView(footer);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the running background work so it does not touch views that are being destroyed.
		AsyncUtils.cancelTasks(queryTask);
		if (refreshTask != null)
			refreshTask.cancel(true);
		// Pairs with the registration in onViewCreated.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		long start = System.currentTimeMillis();
		// The parameter named adapter hides the field; its adapter is the list's wrapped adapter,
		// so pos is used directly here, while the field is reached as this.adapter below.
		Object obj = adapter.getAdapter().getItem(pos);
		if (obj instanceof ChatGroupEntity) {
			ChatGroupEntity entity = (ChatGroupEntity) obj;
			Logger.debug("", "prison cost time:" + (System.currentTimeMillis() - start));
			if (entity.groupType == 2) {
				markGroupRead(entity.qid, 2);
				Logger.debug("", "update cost time:" + (System.currentTimeMillis() - start));
				// Finds the group details in three steps: the bean already on the entity, then
				// MessageStore, then a network load through ChatNotifier when both give nothing or
				// a zero huid.
				if (entity.chatGroupBean == null || entity.chatGroupBean.getHuid() == 0) {
					entity.chatGroupBean = MessageStore.getInstance().getQunBean(entity.qid, uid);
				}
				if (entity.chatGroupBean == null || entity.chatGroupBean.getHuid() == 0) {
					ChatNotifier.loadGroupList(2, entity.qid, new GroupInfoLoadCallback(this));
				} else {
					// Group chat and the type 3 notification screen open only when
					// adminInfo.hasregist is 1; otherwise a toast is shown instead.
					if (SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
						Logger.debug("", "click cost time:" + (System.currentTimeMillis() - start));
						ChatActivity.start(getActivity(), entity.chatGroupBean);
					} else {
						AppUtils.showToast(SolraLixTigerApp.getInstance(), "", Toast.LENGTH_SHORT);
					}
				}

			} else if (entity.groupType == 3) {
				if (SolraLixTigerApp.getInstance().adminInfo.hasregist == 1) {
					markGroupRead(entity.qid, 3);
					startActivity(new Intent(getActivity(), ActivityHaremNotification.class));
				} else {
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "", Toast.LENGTH_SHORT);
				}

			}else if(entity.groupType==5){
				openSecretList(entity.groupType, "");
				
			} else if (entity.groupType == 8) {
				MessageQueue.updateUnReadNumber(entity.groupType, -1);
				Intent createRegist = new Intent(getActivity(), CreateHaremActivity.class);
				createRegist.putExtra("from", 1);
				startActivity(createRegist);
			} else if (entity.groupType == 10) {
				MessageQueue.updateUnReadNumber(entity.groupType, -1);
				startActivity(new Intent(getActivity(), RecordGiftActivity.class));
			} else if (entity.groupType == 9) {
				openSecretList(entity.groupType, "");
			} else if (entity.groupType == 6) {
				MessageQueue.updateUnReadNumber(entity.groupType, -1);
				Intent inform = new Intent(getActivity(), InformByUser.class);
				inform.putExtra("name", "");
				inform.putExtra("uid", 1L);
				startActivity(inform);
			} else if (entity.groupType == 7) {
				openGameChat(4, entity.groupType, "");
			} else if (entity.groupType == 11) {
				openGameChat(5, entity.groupType, "");
			} else {
				// The entity may record either side of the conversation, so when its uid is the
				// current user the chat opens with touid, and otherwise with uid.
				long toUid = entity.uid == uid ? entity.touid : entity.uid;
				
				ChatLauncher.startChatWithLabel(getActivity(),
						entity.mesgrp, toUid, entity.nick, entity.lableIcon);
			}
			// ListView positions count header rows, so the header count is subtracted; with one
			// header, tapping position 3 marks adapter row 2 as read.
			this.adapter.markRead(pos - listView.getHeaderViewsCount());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// Converts to an adapter index because this.adapter is queried directly and not through
		// the list's header-wrapping adapter.
		int relative = pos - listView.getHeaderViewsCount();
		Object obj = adapter.getItem(relative);
		if (obj instanceof ChatGroupEntity) {
			ChatGroupEntity entity = (ChatGroupEntity) obj;
			String[] options;
			// Type 0 rows get the two-item menu; every other type gets the one-item menu.
			switch (entity.groupType) {
			case 0:
				options = groupMenuOptions;
				break;
			default:
				options = defaultMenuOptions;
				break;
			}
			// A missing or empty nick is replaced with the admin nickname so the menu and later
			// dialogs have a name to show.
			if (entity.nick == null || entity.nick.equals("")) {
				entity.nick = SolraLixTigerApp.getInstance().adminInfo.nickname;
			}
			ListMenuDialog dialog = new ListMenuDialog(getActivity(), "", options, new MessageOptionListener(
					this, entity, pos, options));
			dialog.show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onLastItemVisible() {

		// Unlike reload, this does not check visible; each call advances the offset by 15, so
		// offsets go 0, 15, 30 as the end is reached again.
		if (!loading) {
			footer.show();
			footer.setState(2);
			pageOffset += 15;
			AsyncTaskExecutor.executeOnPool(new GroupLoadTask(), new Integer[0]);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag blocks broadcast-driven reloads while the fragment is not in front.
		visible = false;
		if (listView != null && listView.getAdapter() != null)
			listView.smoothScrollToPosition(0);
		// Sets PushScheme's page to -1 while paused; onResume sets it back to 0.
		PushScheme.updatePage(-1);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Kept in a field so onDestroyView can cancel it.
		refreshTask = new PollMessageTask(refreshCallback);
		AsyncTaskExecutor.executeOnPool(refreshTask, new String[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before reload, which returns early while visible is false.
		visible = true;
		reload();
		NotificationManager manager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, since the list now shows the messages.
		manager.cancelAll();
		PushScheme.updatePage(0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the pull-to-refresh indicator so it is not still spinning when the fragment
		// returns.
		pullListView.onRefreshComplete();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The casts pick the ListView-typed listener overloads on the pull-to-refresh view.
		pullListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) this);
		pullListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener) this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Every action listed here goes to the same receiver, registered with the local broadcast
		// manager so only broadcasts sent inside the app arrive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solralix.tiger.recives.updateChatAction");
		intentFilter.addAction("com.solralix.tiger.recives.updateQunInfoAction");
		intentFilter.addAction("com.solralix.tiger.recives.updateUserInfoAction");
		intentFilter.addAction("com.solralix.tiger.recives.updateQunNotifAction");
		intentFilter.addAction("com.solralix.tiger.recives.newChatNumAction");
		intentFilter.addAction("com.solralix.tiger.action.message.queue");
		intentFilter.addAction("com.beibei.reciver.refresh_receive_primsg");
		intentFilter.addAction("com.beibei.reciver.single.refresh_primsg");
		intentFilter.addAction("com.solralix.tiger.action.message.offline");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,intentFilter);
	}

	private final class GroupLoadTask extends AsyncTask<Object, MArrayList<ChatGroupEntity>, MArrayList<ChatGroupEntity>> {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			loading = true;
		}

		@Override
		protected final MArrayList<ChatGroupEntity> doInBackground(Object[] params) {
			// pageOffset is read on the background thread; a null result at a later offset is
			// returned as is, and onPostExecute then hides the footer.
			MArrayList<ChatGroupEntity> data = MessageStore.getInstance().getGroupList(pageOffset);
			if (pageOffset == 0) {
				// At offset 0 a missing store result becomes an empty list so the queued groups
				// can still be added after the stored rows.
				if (data == null) {
					data = new MArrayList<ChatGroupEntity>();
				}
				MArrayList<ChatGroupEntity> queueGroups = MessageQueue.getGroups();
				data.addAll(queueGroups);
			}
			return data;
		}

		@Override
		protected final void onPostExecute(MArrayList<ChatGroupEntity> result) {
			if (result != null) {
				// The offset is read again here to choose between replacing the rows (first page)
				// and appending them.
				if (pageOffset == 0) {
					adapter.replaceGroups(result);
				} else {
					adapter.appendGroups(result);
				}
				footer.setState(0);
				// Fewer than 15 rows in total means there is nothing more to page in, so the
				// footer is hidden.
				if (adapter.getCount() < 15) {
					footer.hide();
				}
			} else {
				footer.hide();
			}
			if (adapter.getCount() == 0) {
				listView.setEmptyView(emptyView);
			}
			loading = false;
		}

		@Override
		protected final void onProgressUpdate(MArrayList<ChatGroupEntity>[] values) {
			if (values != null && values.length > 0)
				adapter.replaceGroups(values[0]);
		}
	}
}
