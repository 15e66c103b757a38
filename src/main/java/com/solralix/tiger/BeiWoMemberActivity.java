/*
 * Lists the members tied to a user, with a right top bar action and a result sent back when the
 * screen closes. onCreate reads uid, from and pid from the intent, wires the back and right top
 * bar controls to listeners, attaches the footer and loads cached data under the class name plus
 * uid plus from. Pull refresh calls loadMembers(0, 1) and reaching the end calls
 * loadMembers(members.size(), 2); the action code goes to the response handler, which uses the
 * static helpers at the end to append, cache, reset state or reload. requestTask is cancelled when
 * the activity is destroyed.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.BeiwoMemberAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.BeiwoMembers;
import com.solralix.tiger.entity.BeiwoUser;
import com.solralix.tiger.task.DeleteUsersTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BeiWoMemberActivity extends RootActivity implements OnLastItemVisibleListener, OnRefreshListener<ListView> {
	private TopBar titleBar;
	PullToRefreshListView pullListView;
	private ListView listView;
	XListViewFooter footerView;
	BeiwoMemberAdapter adapter;
	ArrayList<BeiwoUser> members;
	long uid, pid;
	int from;
	/**
	 * Handed to AsyncUtils.cancelTasks in onDestroy so a running task is stopped with the screen.
	 */
	DeleteUsersTask requestTask;
	AppUtils.IntCallback dataCallback = new MemberSelectionCallback(this);
	/**
	 * Stops a second load-more request while one is open: onLastItemVisible clears it and
	 * finishLoading sets it back.
	 */
	boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwo_member);

		uid = getIntent().getLongExtra("uid", muid);
		from = getIntent().getIntExtra("from", 0);
		pid = getIntent().getLongExtra("pid", 0);

		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("成员列表");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		// The back control goes to its own listener instead of the default top bar handling.
		titleBar.getBackLayout().setOnClickListener(new MemberRefreshClickListener(this));
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("移除成员");
		titleBar.getRightText().setOnClickListener(new RemoveCheckedMembersListener(this));

		footerView = new XListViewFooter(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.beiwo_member_list);
		pullListView.setOnRefreshListener((OnRefreshListener<ListView>) this);
		pullListView.setOnLastItemVisibleListener((OnLastItemVisibleListener) this);
		listView = pullListView.getRefreshableView();
		listView.addFooterView(footerView);

		members = new ArrayList<BeiwoUser>();
		adapter = new BeiwoMemberAdapter(this, members);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MemberItemClickListener(this));
		// The load key is class name plus uid plus from, the same key that saveToCache uses, so
		// the two keys match.
		SolraLixTigerApp.diskCache.load(BeiWoMemberActivity.this.getClass().getName() + uid + from, BeibeiBase.class, BeiwoMembers.getType(),
				new MemberLoadCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(requestTask);
	}

	/**
	 * Only when opened with from == 1 does the caller get result code 8 with success=true;
	 * otherwise the screen just finishes.
	 */
	final void finishWithResult() {
		if (from == 1) {
			Intent data = new Intent();
			data.putExtra("success", true);
			BeiWoMemberActivity.this.setResult(8, data);
		}
		BeiWoMemberActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through finishWithResult so the result is set before finish; false is
		// returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Action 1 marks a refresh and action 2 a load more; MembersResponseHandler receives the
		// code.
		loadMembers(0, 1);
	}

	@Override
	public void onLastItemVisible() {
		if (canLoadMore) {
			canLoadMore = false;
			footerView.setState(2);
			// The offset is the count already shown, e.g. 20 loaded members request start=20.
			loadMembers(members.size(), 2);
		}
	}

	final void loadMembers(final int offset, final int action) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + uid);
		params.put("start", "" + offset);
		params.put("size", "20");

		ApiClient.getWithParams(ApiUrls.GET_BW_MEMBERS, params, new MembersResponseHandler(this, action));
	}

	// Helpers used by the request and cache callbacks.
	static void saveToCache(BeiWoMemberActivity activity, BeibeiBase base) {
		// The key adds from to the class name and uid, matching the load in onCreate, so screens
		// opened with different from values keep separate caches.
		SolraLixTigerApp.diskCache.save(activity.getClass().getName() + activity.uid + activity.from, base, new LoggingCallback(activity));
	}

	static void appendMembers(BeiWoMemberActivity activity, BeibeiBase base) {
		// Appends only a non-empty list; a null base, attachment or list leaves members and the
		// adapter unchanged.
		if (base != null && base.attachment != null && ((BeiwoMembers) base.attachment).lists != null
				&& !((BeiwoMembers) base.attachment).lists.isEmpty()) {
			activity.members.addAll(((BeiwoMembers) base.attachment).lists);
			activity.adapter.notifyDataSetChanged();
		}
	}

	static void finishLoading(BeiWoMemberActivity activity) {
		// Used after both refresh and load more, so it reopens paging, ends the pull animation and
		// resets the footer together.
		activity.canLoadMore = true;
		activity.pullListView.onRefreshComplete();
		activity.footerView.setState(0);
	}

	static void reload(BeiWoMemberActivity activity) {
		activity.loadMembers(0, 1);
	}

}
